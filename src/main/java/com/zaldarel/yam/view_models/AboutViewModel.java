/*
 * Builds the rows of an about screen and runs the action for a tapped row. The constructor fills
 * an ordered list of AboutModel rows, each pairing a localized title with an accessory view and a
 * data value. That list's order is the position contract that onItemClick uses to dispatch to
 * private helpers. Each helper starts an activity through the stored context. Several helpers
 * catch ActivityNotFoundException and show a toast, and openUrl serves as the shared browser
 * fallback.
 */
package com.zaldarel.yam.view_models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zaldarel.yam.R;
import com.zaldarel.yam.activities.ActivityLegalDisclaimer;
import com.zaldarel.yam.utils.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class AboutViewModel {
    /**
     * Index in this list equals the position passed to onItemClick, so reordering rows here also
     * requires changing the switch cases.
     */
    private ArrayList<AboutModel> array;
    /**
     * Used for every startActivity call and string lookup; share also casts its application
     * context to AnalyticsApplication.
     */
    private Context context;
    /**
     * Shown as the data of the version row and appended to the diagnostic text in sendMail.
     */
    private final String VERSION = "1.31";

    /**
     * A row holder whose data is either a drawable resource id (an Integer) or, for the version
     * row, the VERSION string, so consumers must check its type before using it.
     */
    public class AboutModel{
        private String title;
        private View accessoryView;
        private Object data;

        AboutModel(String title, View accessoryView, Object data) {
            this.title = title;
            this.accessoryView = accessoryView;
            this.data = data;
        }

        public String getTitle() {
            return title;
        }

        public View getAccessoryView() {
            return accessoryView;
        }

        public Object getData() {
            return data;
        }
    }


    // region Ctor + getters

    public AboutViewModel(Context context) {
        this.context = context;
        // Built here rather than inline so it can get wrap-content ConstraintLayout parameters
        // before being placed in the version row.
        TextView versionView = new TextView(context);
        versionView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Resolved once and used to tint the three arrow rows through imageView.
        int linkColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Row order fixes positions: for example, the ninth entry (index 8) is the legal
        // disclaimer row that onItemClick sends to openLegalDisclaimer.
        array = new ArrayList<>(Arrays.asList(

                new AboutModel(context.getString(R.string.use_us_units), new Switch(context), R.drawable.ic_rate),
                new AboutModel(context.getString(R.string.about_title_rate), new ImageView(context), R.drawable.ic_rate),
                new AboutModel(context.getString(R.string.about_title_share), new ImageView(context), R.drawable.ic_share),
                new AboutModel(context.getString(R.string.about_title_facebook), new ImageView(context), R.drawable.ic_facebook),
                new AboutModel(context.getString(R.string.about_title_contact), new ImageView(context), R.drawable.ic_mail),
                new AboutModel(context.getString(R.string.about_title_version), versionView, VERSION),
                new AboutModel(context.getString(R.string.terms), imageView(context, linkColor), R.drawable.ic_baseline_arrow_right_24),
                new AboutModel(context.getString(R.string.privacy_policy), imageView(context, linkColor), R.drawable.ic_baseline_arrow_right_24),
                new AboutModel(context.getString(R.string.legal_disclaimer), imageView(context, linkColor), R.drawable.ic_baseline_arrow_right_24)
        ));
    }

    /**
     * Returns an empty ImageView with a colour filter applied; the drawable itself comes later
     * from the row's data.
     */
    private static ImageView imageView(Context context, @ColorInt int color) {
        ImageView imageView = new ImageView(context);
        imageView.setColorFilter(color);
        return imageView;
    }

    /**
     * Returns the same list instance, so changes made through it alter what positions map to in
     * onItemClick.
     */
    public ArrayList<AboutModel> getArray() {
        return array;

    }

    // endregion

    public void onItemClick(int position) {
        // Logs every tap, including positions that trigger nothing.
        Log.e("TAG", "onItemClick: " + position);
        // Positions 0 and 5 and any index past 8 fall through with no action.
        switch (position) {
            case 1:
                rate();
                break;
            case 2:
                share();
                break;
            case 3:
                facebook();
                break;
            case 4:
                sendMail();
                break;
            case 6:
                openTermsOfUse();
                break;
            case 7:
                openPrivacyPolicy();
                break;
            case 8:
                openLegalDisclaimer();
                break;
        }
    }

    private void openPrivacyPolicy() {
        openUrl(context.getString(R.string.privacy_policy_url));
    }

    private void openTermsOfUse() {
        openUrl(context.getString(R.string.terms_of_use_url));
    }

    private void openUrl(String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the view intent.
            Toast.makeText(context, "No application can handle this request."
                    + "\nPlease install a web browser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void rate() {
        // The market scheme targets an installed store app, and the flags keep that activity out
        // of the history stack once the user leaves it.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no store app, the web listing goes through openUrl, which shows its own toast
            // if no browser exists either.
            openUrl("http://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    /**
     * The analytics event is recorded before the chooser opens; the cast requires the application
     * class to be AnalyticsApplication.
     */
    private void share() {
        ((AnalyticsApplication) context.getApplicationContext()).trackEvent("Share us");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_us_text));
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.about_title_share)));
    }

    private void facebook() {
        Intent facebookIntent;
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which selects
            // the web page instead of the app deep link.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String facebookUrl = "fb://profile/1000000000000001";
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        } catch (PackageManager.NameNotFoundException e) {
            String facebookUrl = "https://www.facebook.com/SampleAppPage";
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        }

        try {
            // Either chosen intent may still have no handler, which is covered by the toast below.
            context.startActivity(facebookIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_supports_this, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMail() {
        String to = "contact@mail.example";

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + to));
        email.putExtra(Intent.EXTRA_SUBJECT, "לכבוד חופים");
        String version = "";
        // The leading blank lines leave room for the user to type above the device diagnostics.
        version += "\n\n\n\n\n\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        version += "\n OS API Level: " + Build.VERSION.SDK_INT;
        version += "\n Device: " + Build.DEVICE;
        version += "\n Model: " + Build.MODEL;
        version += "\n Product: " + Build.PRODUCT;

        version += "\n Hofim Version: " + VERSION;
        email.putExtra(Intent.EXTRA_TEXT, version);

        try {
            // The chooser lets the user pick a client; if none can handle it, a short toast is
            // shown.
            context.startActivity(Intent.createChooser(email, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openLegalDisclaimer() {
        // An explicit intent to an in-app activity, so it is not resolved against other apps.
        Intent intent = new Intent(context, ActivityLegalDisclaimer.class);
        context.startActivity(intent);
    }

}
