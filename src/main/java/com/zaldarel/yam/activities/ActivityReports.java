/*
 * Lets the user file a beach report by tapping one of twelve icons in a grid. A tap turns the grid
 * position into a report type and level. With location permission, it then fetches the last known
 * location and posts a Report through the HofimService Retrofit interface, showing a loader
 * meanwhile. The activity is itself the Retrofit callback: a success status shows a confirmation
 * dialog and logs an analytics event, while error statuses and network failures show a failure
 * dialog. A call still pending when the screen is destroyed is cancelled, and onFailure ignores
 * that cancellation.
 */
package com.zaldarel.yam.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.ReportsAdapter;
import com.zaldarel.yam.entities.Report;
import com.zaldarel.yam.items.ReportsItem;
import com.zaldarel.yam.network.HofimService;
import com.zaldarel.yam.network.NetworkUtils;
import com.zaldarel.yam.utils.AnalyticsApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityReports extends AppCompatActivity implements AdapterView.OnItemClickListener, Callback<Void> {

    private static final int MY_LOCATION_REQUEST_CODE = 1;

    private ProgressBar progressBar;

    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Level and type hold the last tapped choice until the location callback builds the Report
     * from them.
     */
    private Integer level;
    private String type = "";
    private Tracker tracker;
    /**
     * Holds the most recent request, which is the only one onDestroy can cancel.
     */
    private Call<Void> reportCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        progressBar = findViewById(R.id.progressBar);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.reports_title);
        }

        GridView gridView = findViewById(R.id.gridView);

        ArrayList<ReportsItem> reportsItems = new ArrayList<>();

        // Order matters here. onItemClick maps position / 3 to the type and position % 3 to the
        // level, so each group of three must stay together, with level 0 first.
        reportsItems.add(new ReportsItem(R.drawable.ic_report_flag_white, R.string.report_flag_white_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_flag_red, R.string.report_flag_red_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_flag_black, R.string.report_flag_black_desc));


        reportsItems.add(new ReportsItem(R.drawable.ic_report_jellyfish_none, R.string.report_jellyfish_none_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_jellyfish_little, R.string.report_jellyfish_little_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_jellyfish_lot, R.string.report_jellyfish_lot_desc));


        reportsItems.add(new ReportsItem(R.drawable.ic_report_density_none, R.string.report_density_none_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_density_little, R.string.report_density_crowded_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_density_lot, R.string.report_density_very_crowded_desc));


        reportsItems.add(new ReportsItem(R.drawable.ic_report_cleanliness_clean, R.string.report_cleanliness_clean_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_cleanliness_dirty, R.string.report_cleanliness_dirty_desc));
        reportsItems.add(new ReportsItem(R.drawable.ic_report_cleanliness_very_dirty, R.string.report_cleanliness_very_dirty_desc));


        ReportsAdapter reportsAdapter = new ReportsAdapter(this, R.layout.cell_report_button, reportsItems);
        gridView.setAdapter(reportsAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        tracker.setScreenName("מסך דיווחים");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply still on its way is dropped, so it shows no alert on a closed screen.
        if (reportCall != null) reportCall.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // For example, position 7 gives level 7 % 3 = 1 and group 7 / 3 = 2, which is a population
        // report with level 1. The twelve items give groups 0 to 3, so every position matches a
        // case.
        level = position % 3;

        switch (position / 3) {

            case 0:
                type = "flag";
                break;
            case 1:
                type = "jellyfish";
                break;
            case 2:
                type = "population";
                break;
            case 3:
                type = "cleanliness";
                break;
        }

        // Without permission, this tap only triggers the permission request.
        // onRequestPermissionsResult just calls super, so the user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                // The last known location can be null; the alert then offers to open the system
                // location settings.
                if (location != null) {
                    setLoaderActivate(true);
                    Report report = new Report(location.getLatitude(), location.getLongitude(), level, type);

                    // A new Retrofit client is built for every report, with Gson turning the
                    // Report into the request body.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(NetworkUtils.baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    HofimService hofimService = retrofit.create(HofimService.class);
                    reportCall = hofimService.report(report);
                    // Results arrive in this activity's onResponse or onFailure.
                    reportCall.enqueue(ActivityReports.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle(R.string.location_error_alert_title);
                    builder.setMessage(R.string.location_error_alert_body);
                    builder.setPositiveButton(R.string.location_error_alert_yes_button, (dialogInterface, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                    builder.setNegativeButton(R.string.location_error_alert_no_button, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only a successful status counts as sent; an error status is handled as a failure.
     */
    @Override
    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
            return;
        }
        ((AnalyticsApplication) getApplication()).trackEvent("Report Sent");

        setLoaderActivate(false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityReports.this);
        alertDialog.setTitle(R.string.report_alert_title);
        alertDialog.setMessage(R.string.report_alert_body);
        alertDialog.setNegativeButton(R.string.report_alert_button, (d, arg1) -> d.dismiss());
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
        // Retrofit reports a cancelled call as a failure; returning here means the cancel from
        // onDestroy shows no dialog.
        if (call.isCanceled()) return;
        setLoaderActivate(false);
        new AlertDialog.Builder(this)
                .setTitle(R.string.network_fails_title)
                .setMessage(R.string.network_fails_message)
                .create()
                .show();
    }

    /**
     * Shows or hides the progress bar's parent rather than the bar itself. That parent must be a
     * RelativeLayout or the cast throws ClassCastException.
     */
    private void setLoaderActivate(boolean isLoading) {
        ((RelativeLayout) progressBar.getParent()).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
