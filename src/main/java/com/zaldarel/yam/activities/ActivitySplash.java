/*
 * Shows a splash screen while it prepares the app, then opens the map screen. onCreate requests
 * the Firebase instance token, signs in anonymously when no Firebase user exists, stores a default
 * unit system on first launch and logs an app-open event. onResume starts a background thread that
 * pauses one second, starts ActivityMaps and finishes this activity. getUserCountry is public and
 * static, so it returns a lower-case two-letter country code, or null, without needing an
 * activity.
 */
package com.zaldarel.yam.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.UnitType;
import com.zaldarel.yam.utils.AnalyticsApplication;
import com.zaldarel.yam.utils.SharedPrefsHelper;

import java.util.Locale;

public class ActivitySplash extends AppCompatActivity {

    /**
     * Fetched when the activity object is created, before onCreate runs.
     */
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private boolean openingMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, instanceIdResult -> {
                    String newToken = instanceIdResult.getToken();
                    // Only whether a token arrived is logged, not its value.
                    Log.e("newToken", newToken != null ? "token received" : "null token");
                });


        if(mAuth.getCurrentUser() == null) {
            // Sign-in returns a Task that is not awaited, so the map screen may open before it
            // completes.
            mAuth.signInAnonymously();
        }

        setupUnits();

        ((AnalyticsApplication) getApplication()).trackEvent("User Opened the App");
    }

    private void setupUnits() {
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // A stored value is never replaced here, so the detected unit is chosen only when the key
        // is absent, as on the first launch.
        String unitPrefs = sharedPrefsHelper.getString(this, "unit_key");
        if (unitPrefs == null) {
            // Fallback order: SIM country, then network country, then the device locale's country.
            String country = getUserCountry(this);
            if (country == null) {
                Configuration config = getResources().getConfiguration();
                country = config.locale.getCountry();
            }
            //check for imperial
            if (country.equalsIgnoreCase(Locale.US.getCountry())) {
                sharedPrefsHelper.setString(this, "unit_key", UnitType.IMPERIAL.name());
            } else {
                sharedPrefsHelper.setString(this, "unit_key", UnitType.METRIC.name());
            }
        }
    }

    public static String getUserCountry(Context context) {
        try {

            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // A two-letter code is required; an empty or other-length value falls through to the
            // next source.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        // Any exception, such as a NullPointerException when no telephony service is returned,
        // also ends here with null.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Waits one second off the main thread before opening the map screen, once per splash
        // screen; finish runs even if the sleep is interrupted, so the splash never stays on the
        // back stack.
        if (openingMap) return;
        openingMap = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    Intent intent = new Intent(ActivitySplash.this, ActivityMaps.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }catch(InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }.start();
    }
}
