/*
 * Shows one beach's detail screen: onCreate reads the beach from the launching intent, setupViews
 * binds the toolbar, buttons and click handlers, and fillData turns the current hour's weather and
 * the beach's reports into tiles for a two-column grid, plus a three-column more-info list inside
 * a bottom sheet. Favorites are kept in three shared-preference slots, each holding a "latitude,
 * longitude, shortName" string. setupViews reads those slots to choose the favorite icon, and
 * handleFavoriteButtonClick rewrites them. Other buttons open navigation deep links, the forecast
 * screen, info dialogs, or expand and collapse the sheet, and most actions also send analytics
 * events.
 */
package com.zaldarel.yam.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.BeachDataAdapter;
import com.zaldarel.yam.adapters.MoreInfoAdapter;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.entities.UnitType;
import com.zaldarel.yam.items.BeachDataItem;
import com.zaldarel.yam.utils.AnalyticsApplication;
import com.zaldarel.yam.utils.SharedPrefsHelper;
import com.zaldarel.yam.utils.StringIDsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every view field is assigned in setupViews, so any code that touches these fields must run after
 * onCreate has called it.
 */
public class ActivityBeach extends AppCompatActivity {

    private ImageButton mHandicappedButton;
    private ImageButton mBlueFlagButton;
    /**
     * The beach arrives as a serializable intent extra under "fullBeachData", and ActivityForecast
     * receives the same object under the same key.
     */
    private Beach mFullBeachData;
    private ImageButton moovitButton;
    private ImageButton wazeButton;
    private RecyclerView mainRecyclerView;
    private Tracker mTracker;
    private ConstraintLayout mForecastButton;
    private ConstraintLayout mInfoButton;
    private RecyclerView moreInfoRecyclerView;
    /**
     * Controls the nestedScrollView that holds the more-info list. Both the info button and the
     * back handling depend on its state.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageButton favoriteButton;
    /**
     * Identifies this beach inside the favorite slots, for example "32.1, 34.8, X" for latitude
     * 32.1, longitude 34.8 and short name X. It is assigned only in setupViews, and
     * handleFavoriteButtonClick compares it against the stored slots.
     */
    private String mCoordinateID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both analytics events below need mFullBeachData, so the extra is read before they are
        // sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beach);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mFullBeachData = (Beach) getIntent().getSerializableExtra("fullBeachData");

        ((AnalyticsApplication) getApplication()).trackEvent("Open Beach [ " + mFullBeachData.getName() +  "]");
        ((AnalyticsApplication) getApplication()).trackEvent("Open Beach");

        // setupViews must run before fillData, because fillData writes into the view fields that
        // setupViews looks up.
        setupViews();
        fillData();
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(mFullBeachData.getName());
        }
        favoriteButton = findViewById(R.id.favorite_button);
        mBlueFlagButton = findViewById(R.id.blue_flag_button);
        mHandicappedButton = findViewById(R.id.handicapped_button);
        moovitButton = findViewById(R.id.moovit_button);
        wazeButton = findViewById(R.id.waze_button);
        mForecastButton = findViewById(R.id.forecast_button);
        mInfoButton = findViewById(R.id.info_button);
        mainRecyclerView = findViewById(R.id.mainRecyclerView);
        moreInfoRecyclerView = findViewById(R.id.more_info_recycler_view);
        // The sheet behavior is attached to the scroll view, which must sit inside a
        // CoordinatorLayout for BottomSheetBehavior.from to succeed.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));

        // get data from shared preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each slot defaults to an empty string, and handleFavoriteButtonClick treats an empty
        // slot as free.
        String favoriteFirst = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_first_key),"");
        String favoriteSecond = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_second_key),"");
        String favoriteThird = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_third_key),"");

        // The star icon is updated only when all three reads are non-null. The image comparison
        // uses the same coordinate string format that handleFavoriteButtonClick stores, so the two
        // must stay in step.
        if (favoriteFirst != null && favoriteSecond != null && favoriteThird != null) {
            // create coordinate string
            mCoordinateID = String.format("%s, %s, %s", mFullBeachData.getLatitude(), mFullBeachData.getLongitude(), mFullBeachData.getShortName());
            // check if selected beach is at any of the favorites
            boolean beachIsFavorite = favoriteFirst.equals(mCoordinateID) || favoriteSecond.equals(mCoordinateID) || favoriteThird.equals(mCoordinateID);
            // update image
            Drawable img = beachIsFavorite ? getResources().getDrawable(R.drawable.ic_beach_favorite_selected) : getResources().getDrawable(R.drawable.ic_beach_favorite_unselected);
            favoriteButton.setImageDrawable(img);
        }


        // A single drawable instance backs both the forecast and info buttons, so changing it
        // later would change both buttons.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(Color.parseColor("#00bbd3"));
        mForecastButton.setBackground(gradientDrawable);
        mInfoButton.setBackground(gradientDrawable);

        // Both feature icons share one dialog handler, which tells them apart by comparing the
        // clicked view.
        mHandicappedButton.setOnClickListener(view -> handleInfoButtons(view));
        mBlueFlagButton.setOnClickListener(view -> handleInfoButtons(view));
        favoriteButton.setOnClickListener((View view) -> handleFavoriteButtonClick(view));
        moovitButton.setOnClickListener(view -> handleNavigationButtonClick(view));
        wazeButton.setOnClickListener(view -> handleNavigationButtonClick(view));
        mForecastButton.setOnClickListener(view -> handleForecastButtonClick(view));
        mInfoButton.setOnClickListener(view -> handleInfoButtonClick(view));
    }

    /**
     * Builds a deep link for whichever navigation button was tapped, using the beach's latitude
     * and longitude. wazeButton gets an ll/navigate link, and any other view gets a directions
     * link that carries the app name as partner id. The analytics label is chosen by the same view
     * comparison.
     */
    private void handleNavigationButtonClick(View view) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("כפתור")
                .setAction("לחיצה")
                .setLabel(view == wazeButton ? "waze" : "moovit")
                .build());

        String uri;

        if (view == wazeButton)
            uri = String.format("waze://?ll=%s,%s&navigate=yes", mFullBeachData.getLatitude(), mFullBeachData.getLongitude());
        else
            uri = String.format("moovit://directions?dest_lat=%s&dest_lon=%s&auto_run=true&partner_id=%s", mFullBeachData.getLatitude(), mFullBeachData.getLongitude(), getString(R.string.app_name));

        try {
            // An ActivityNotFoundException means nothing on the device can handle the scheme. The
            // catch then offers the app's store page instead of crashing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

        } catch (ActivityNotFoundException ignored) {
            String name;
            // The app's display name is picked by checking whether the default locale's language
            // name is exactly "English". Any other language gets the alternate spelling.
            if (view == wazeButton)
                name = Locale.getDefault().getDisplayLanguage().equals("English") ? "Waze" : "וויז";
            else
                name = Locale.getDefault().getDisplayLanguage().equals("English") ? "Moovit" : "מוביט";

            // The store link is built from the same button test: one package suffix for wazeButton
            // and another for every other view.
            String url = String.format("market://details?id=com.%s", view == wazeButton ? "waze" : "tranzmate");

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_not_installed_alert_title, name))
                    .setMessage(R.string.app_not_installed_alert_body)
                    .setPositiveButton(R.string.app_not_installed_alert_yes_button, ((dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))))
                    .setNegativeButton(R.string.app_not_installed_alert_no_button, null)
                    .create().show();
        }
    }

    /**
     * Any view other than mBlueFlagButton gets the accessibility texts. Both buttons are disabled
     * in fillData when their feature is absent, so this dialog only opens for features the beach
     * has.
     */
    private void handleInfoButtons(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(view == mBlueFlagButton ? R.string.beach_blue_flag_alert_title : R.string.beach_handicapped_alert_title);
        alertDialog.setMessage(view == mBlueFlagButton ? R.string.beach_blue_flag_alert_body : R.string.beach_handicapped_alert_body);
        alertDialog.setNeutralButton(R.string.beach_alert_button, ((dialog, which) -> dialog.dismiss()));
        alertDialog.create().show();
    }

    /**
     * The button is disabled before the new activity starts, so repeated taps during the
     * transition cannot launch the forecast twice. onResume enables it again when the user
     * returns.
     */
    private void handleForecastButtonClick(View view) {
        ((AnalyticsApplication) getApplication()).trackEvent("forecast");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("כפתור")
                .setAction("לחיצה")
                .setLabel("תחזית")
                .build());
        view.setEnabled(false);
        Intent intent = new Intent(this, ActivityForecast.class);
        intent.putExtra("fullBeachData", mFullBeachData);
        startActivity(intent);
    }

    /**
     * Toggles this beach in the three favorite slots. If mCoordinateID matches a slot, that slot
     * is cleared; only the first match is cleared, because the checks are an else-if chain.
     * Otherwise the beach goes into the first empty slot in the order first, second, third, and if
     * none is free a limit dialog is shown. The icon changes immediately, and apply() writes the
     * preferences asynchronously.
     */
    private void handleFavoriteButtonClick(View view) {
        // The cast below is needed because the icon is changed through the clicked view, not
        // through the favoriteButton field.
        if (!(view instanceof ImageButton)) return;
        ImageButton favoriteButton = (ImageButton) view;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // get data from shared preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String favoriteFirst = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_first_key),"");
        String favoriteSecond = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_second_key),"");
        String favoriteThird = sharedPrefs.getString(getString(R.string.shared_preferences_favorite_third_key),"");

        // A null slot aborts the toggle without changing anything.
        if (favoriteFirst == null || favoriteSecond == null || favoriteThird == null)
            return;

        SharedPreferences.Editor editor = sharedPrefs.edit();

        // is selected beach is in any favorite
        if(mCoordinateID.equals(favoriteFirst)){
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_beach_favorite_unselected));
            editor.putString(getString(R.string.shared_preferences_favorite_first_key),"");
        }
        else if(mCoordinateID.equals(favoriteSecond)){
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_beach_favorite_unselected));
            editor.putString(getString(R.string.shared_preferences_favorite_second_key),"");
        }
        else if(mCoordinateID.equals(favoriteThird)){
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_beach_favorite_unselected));
            editor.putString(getString(R.string.shared_preferences_favorite_third_key),"");
        }
        else{
            // Example: if the first slot holds another beach and the second is empty, this beach
            // is written to the second slot and the third stays untouched.
            if(favoriteFirst.isEmpty()){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("כפתור")
                        .setAction("לחיצה")
                        .setLabel("התווסף מועדף")
                        .build());
                editor.putString(getString(R.string.shared_preferences_favorite_first_key), mCoordinateID);

            }
            else if(favoriteSecond.isEmpty()){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("כפתור")
                        .setAction("לחיצה")
                        .setLabel("התווסף מועדף")
                        .build());
                editor.putString(getString(R.string.shared_preferences_favorite_second_key), mCoordinateID);
            }
            else if(favoriteThird.isEmpty()){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("כפתור")
                        .setAction("לחיצה")
                        .setLabel("התווסף מועדף")
                        .build());
                editor.putString(getString(R.string.shared_preferences_favorite_third_key), mCoordinateID);
            }
            else{
                // When all three slots are full, nothing has been put into the editor. The dialog
                // is shown, and the early return skips the selected-icon update below.
                editor.apply();
                alertDialog.setTitle(R.string.beach_limited_favorites_alert_title);
                alertDialog.setMessage(R.string.beach_limited_favorites_alert_body);
                alertDialog.setNegativeButton(R.string.beach_alert_button, (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();
                return;
            }
            // This is reached only when a slot was filled. The removal branches set the unselected
            // icon themselves.
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_beach_favorite_selected));
        }
        editor.apply();
    }

    /**
     * Only a fully expanded or fully collapsed sheet is toggled. A tap while the sheet is dragging
     * or settling does nothing.
     */
    private void handleInfoButtonClick(View view) {
        ((AnalyticsApplication) getApplication()).trackEvent("more_info");

        switch (bottomSheetBehavior.getState()) {
            case BottomSheetBehavior.STATE_EXPANDED:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing Up through onBackPressed makes the toolbar arrow collapse an open sheet first,
        // just as the back key does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is the beach_info string followed by the beach name. It is sent on every
        // resume, including when returning from the forecast screen.
        mTracker.setScreenName(getString(R.string.beach_info) + mFullBeachData.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mForecastButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Any state other than collapsed, such as expanded or settling, is collapsed first. Only a
        // second back press leaves the screen.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            super.onBackPressed();
    }

    @SuppressLint("StringFormatMatches")
    private void fillData() {
        // The stored unit string must exactly match a UnitType constant name, because valueOf
        // throws on anything else. The chosen unit drives both the converted values and the format
        // strings below.
        UnitType unit = UnitType.valueOf(SharedPrefsHelper.getInstance().getString(this, "unit_key"));
        // The 0–23 hour of the device clock is used directly as an index into the hourly forecast.
        // At 14:30, for example, hourly[14] supplies every weather tile.
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        Log.d("fullBeach", mFullBeachData.toString());

        // Features the beach lacks are disabled and dimmed to 25% opacity, so their info dialogs
        // cannot open.
        mBlueFlagButton.setEnabled(mFullBeachData.isBlueFlag());
        mBlueFlagButton.setAlpha(mFullBeachData.isBlueFlag() ? 1 : 0.25f);
        mHandicappedButton.setEnabled(mFullBeachData.isDisabilitiesStatus());
        mHandicappedButton.setAlpha(mFullBeachData.isDisabilitiesStatus() ? 1 : 0.25f);

        // Only the first entry of the general weather and its first weather entry are used. The
        // min/max temperatures and every hourly value come from this one object.
        Beach.Weather weather = mFullBeachData.getWeatherGeneral()[0].getWeather()[0];

        ArrayList<BeachDataItem> beachDataItems = new ArrayList<>();

        // Each report tile starts with the "no records" text. Codes outside 0–2, or a null report,
        // keep that default, and the flag tile keeps the white-flag icon.
        BeachDataItem flagItem = new BeachDataItem(0, getString(R.string.beach_flag_color_title), getString(R.string.beach_no_records_value), getResources().getDrawable(R.drawable.ic_white_flag));
        if (mFullBeachData.getReports().getFlag() != null) {
            switch (mFullBeachData.getReports().getFlag()) {
                case 0: //White Flag
                    flagItem.setValue(getString(R.string.beach_white_flag_value));
                    break;
                case 1: //Red Flag
                    flagItem.setValue(getString(R.string.beach_red_flag_value));
                    flagItem.setImage(getResources().getDrawable(R.drawable.ic_red_flag));
                    break;
                case 2: //Black Flag
                    flagItem.setValue(getString(R.string.beach_black_flag_value));
                    flagItem.setImage(getResources().getDrawable(R.drawable.ic_black_flag));
                    break;
            }
        }

        Integer windDirResId;
        // The 16-point compass code is mapped to a localized string. An unknown code gives null,
        // and the wind-direction tile is then left out of the grid instead of showing an empty
        // value.
        switch (weather.getHourly()[nowHour].getWinddir16Point()) {
            case "N":
                windDirResId = R.string.beach_wind_direction_n_value;
                break;
            case "NNE":
                windDirResId = R.string.beach_wind_direction_nne_value;
                break;
            case "NE":
                windDirResId = R.string.beach_wind_direction_ne_value;
                break;
            case "ENE":
                windDirResId = R.string.beach_wind_direction_ene_value;
                break;
            case "E":
                windDirResId = R.string.beach_wind_direction_e_value;
                break;
            case "ESE":
                windDirResId = R.string.beach_wind_direction_ese_value;
                break;
            case "SE":
                windDirResId = R.string.beach_wind_direction_se_value;
                break;
            case "SSE":
                windDirResId = R.string.beach_wind_direction_sse_value;
                break;
            case "S":
                windDirResId = R.string.beach_wind_direction_s_value;
                break;
            case "SSW":
                windDirResId = R.string.beach_wind_direction_ssw_value;
                break;
            case "SW":
                windDirResId = R.string.beach_wind_direction_sw_value;
                break;
            case "WSW":
                windDirResId = R.string.beach_wind_direction_wsw_value;
                break;
            case "W":
                windDirResId = R.string.beach_wind_direction_w_value;
                break;
            case "WNW":
                windDirResId = R.string.beach_wind_direction_wnw_value;
                break;
            case "NW":
                windDirResId = R.string.beach_wind_direction_nw_value;
                break;
            case "NNW":
                windDirResId = R.string.beach_wind_direction_nnw_value;
                break;
            default:
                windDirResId = null;

        }

        BeachDataItem UVItem = new BeachDataItem(4, getResources().getString(R.string.uv_title), getString(R.string.beach_no_records_value), getResources().getDrawable(R.drawable.ic_uv));
        // UV is bucketed by half-open ranges. For example, 4.5 falls in [3, 6) and shows the
        // medium label with "(4.50)", formatted with the default locale's decimal separator. A
        // value below 0.1 shows "~0", and a negative value matches no branch and keeps the "no
        // records" text.
        Double uv = mFullBeachData.getUv();
        if (0 <= uv && uv < 0.1) UVItem.setValue("~" + 0);
        else if (0.1 <= uv && uv < 3) UVItem.setValue(String.format(Locale.getDefault(), "%s (%.2f)", getString(R.string.uv_low), uv));
        else if (3 <= uv && uv < 6) UVItem.setValue(String.format(Locale.getDefault(), "%s (%.2f)", getString(R.string.uv_medium), uv));
        else if (6 <= uv && uv < 8) UVItem.setValue(String.format(Locale.getDefault(), "%s (%.2f)", getString(R.string.uv_hige), uv));
        else if (8 <= uv && uv < 11) UVItem.setValue(String.format(Locale.getDefault(), "%s (%.2f)", getString(R.string.uv_very_hige), uv));
        else if (11 <= uv) UVItem.setValue(String.format(Locale.getDefault(), "%s (%.2f)", getString(R.string.uv_extreme), uv));

        BeachDataItem jellyFishItem = new BeachDataItem(7, getString(R.string.beach_jellyfish_status_title), getString(R.string.beach_no_records_value), getResources().getDrawable(R.drawable.ic_jellyfish));
        if (mFullBeachData.getReports().getJellyfish() != null) {
            switch (mFullBeachData.getReports().getJellyfish()) {
                case 0: //None
                    jellyFishItem.setValue(getString(R.string.beach_none_jellyfish_value));
                    break;
                case 1: //Few
                    jellyFishItem.setValue(getString(R.string.beach_few_jellyfish_value));
                    break;
                case 2: //Lots
                    jellyFishItem.setValue(getString(R.string.beach_lot_jellyfish_value));
                    break;
            }
        }

        BeachDataItem densityItem = new BeachDataItem(9, getString(R.string.beach_density_status_title), getString(R.string.beach_no_records_value), getResources().getDrawable(R.drawable.ic_density));
        if (mFullBeachData.getReports().getPopulation() != null) {
            switch (mFullBeachData.getReports().getPopulation()) {
                case 0: //None
                    densityItem.setValue(getString(R.string.beach_none_density_value));
                    break;
                case 1: //Few
                    densityItem.setValue(getString(R.string.beach_few_density_value));
                    break;
                case 2: //Lots
                    densityItem.setValue(getString(R.string.beach_lot_density_value));
                    break;
            }
        }

        BeachDataItem cleanlinessItem = new BeachDataItem(10, getString(R.string.beach_cleanliness_status_title), getString(R.string.beach_no_records_value), getResources().getDrawable(R.drawable.ic_cleanness));
        if (mFullBeachData.getReports().getCleanliness() != null) {
            switch (mFullBeachData.getReports().getCleanliness()) {
                case 0: //Clean
                    cleanlinessItem.setValue(getString(R.string.beach_clean_cleanliness_value));
                    break;
                case 1: //Dirty
                    cleanlinessItem.setValue(getString(R.string.beach_dirty_cleanliness_value));
                    break;
                case 2: //Very dirty
                    cleanlinessItem.setValue(getString(R.string.beach_very_dirty_cleanliness_value));
                    break;
            }
        }

        // The order of these add calls is the order of the tiles in the two-column grid.
        beachDataItems.add(flagItem);
        // Swell period is formatted without the unit, while the other weather tiles pair a
        // unit-specific format string from StringIDsHelper with a value converted to the same
        // unit.
        beachDataItems.add(new BeachDataItem(6, getResources().getString(R.string.swellPeriod_secs_title), getString(R.string.swellPeriod_secs_value, weather.getHourly()[nowHour].getSwellPeriod_secs()), getResources().getDrawable(R.drawable.ic_waves_height)));
        beachDataItems.add(new BeachDataItem(1, getString(R.string.beach_wave_height_title), getString(StringIDsHelper.getSwellHeightStringId(unit), weather.getHourly()[nowHour].getSwellHeight(unit)), getResources().getDrawable(R.drawable.ic_waves_height)));
        // The wind-direction tile appears only for a recognized compass code. It shows the
        // localized direction followed by the raw degrees, for example "(22°)".
        if (windDirResId != null)
            beachDataItems.add(new BeachDataItem(2, getString(R.string.beach_wind_direction_title), getString(windDirResId) + " (" + weather.getHourly()[nowHour].getWinddirDegree() + "°)", getResources().getDrawable(R.drawable.ic_wind_direction)));
        beachDataItems.add(new BeachDataItem(3, getString(R.string.beach_wind_speed_title), getString(StringIDsHelper.getWindSpeedStringId(unit), weather.getHourly()[nowHour].getWindSpeed(unit)), getResources().getDrawable(R.drawable.ic_wind_speed)));
        beachDataItems.add(new BeachDataItem(9, getString(R.string.visibility), getString(StringIDsHelper.getVisibilityStringId(unit), weather.getHourly()[nowHour].getVisibility(unit)), getResources().getDrawable(R.drawable.visibility)));
        beachDataItems.add(new BeachDataItem(5, getString(R.string.beach_water_temp_title), getString(StringIDsHelper.getWaterTempStringId(unit), weather.getHourly()[nowHour].getWaterTemp(unit)), getResources().getDrawable(R.drawable.ic_water_temp)));
        beachDataItems.add(UVItem);
        beachDataItems.add(jellyFishItem);
        // The air temperature format takes three values in this order: the current hour's
        // temperature, then the day's minimum and maximum.
        beachDataItems.add(new BeachDataItem(8, getString(R.string.beach_air_temp_title), getString(StringIDsHelper.getAirTempStringId(unit), weather.getHourly()[nowHour].getTemp(unit), weather.getMintemp(unit), weather.getMaxtemp(unit)), getResources().getDrawable(R.drawable.ic_air_temp)));
        beachDataItems.add(densityItem);
        beachDataItems.add(cleanlinessItem);

        mainRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mainRecyclerView.setAdapter(new BeachDataAdapter(this, beachDataItems));

        moreInfoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The more-info list fills the bottom sheet that handleInfoButtonClick and onBackPressed
        // expand and collapse.
        moreInfoRecyclerView.setAdapter(new MoreInfoAdapter(this, mFullBeachData.getMoreInfo()));

    }


}
