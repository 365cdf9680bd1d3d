/*
 * Drives the beach, forecast, reports and about screens in Robolectric against the local back-end
 * started by Backend. The tests check what each screen shows and which intents or alert dialogs
 * its buttons produce. Each test reaches its screen through the Screens helpers open, openBeach
 * and awaitStarted. Because network replies arrive asynchronously, the tests wait with
 * Backend.await, which idles the main looper until a condition holds. setUp starts the server and
 * stores METRIC as the unit before every test, so readings are expected in metric unless a test
 * switches units itself.
 */
package com.zaldarel.yam;

import static com.zaldarel.yam.Backend.await;
import static com.zaldarel.yam.Screens.alertTitle;
import static com.zaldarel.yam.Screens.awaitStarted;
import static com.zaldarel.yam.Screens.beach;
import static com.zaldarel.yam.Screens.open;
import static com.zaldarel.yam.Screens.openBeach;
import static com.zaldarel.yam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldarel.yam.activities.ActivityAbout;
import com.zaldarel.yam.activities.ActivityBeach;
import com.zaldarel.yam.activities.ActivityForecast;
import com.zaldarel.yam.activities.ActivityLegalDisclaimer;
import com.zaldarel.yam.activities.ActivityMaps;
import com.zaldarel.yam.activities.ActivityReports;
import com.zaldarel.yam.network.NetworkUtils;
import com.zaldarel.yam.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeachJobsTest {
    /**
     * The Robolectric application serves as the context for preferences, intents and shadows in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Fixing the unit to metric is what makes expected strings such as "0.6 m" and "24°C"
        // hold.
        SharedPrefsHelper.getInstance().setString(app, "unit_key", "METRIC");
    }

    private ActivityMaps openMap() throws InterruptedException {
        // Waits until at least one marker is drawn, so callers start from a map whose beaches have
        // loaded.
        ActivityMaps map = open(ActivityMaps.class, new Intent(app, ActivityMaps.class));
        await(() -> !Screens.markers(map).isEmpty());
        return map;
    }

    @Test
    public void favouritesAreSavedOnTheBeachAndOpenedFromTheMap() throws Exception {
        // The beach is saved as a favourite before the map opens, so the map reads it on start.
        // Its first favourite label then shows "Go", while the second slot stays empty and raises
        // the no-favourite alert when tapped.
        openBeach(beach(32.0836, 34.7670)).findViewById(R.id.favorite_button).performClick();
        ActivityMaps map = openMap();
        assertEquals("Go", ((TextView) map.findViewById(R.id.first_favorite_textView)).getText().toString());
        map.findViewById(R.id.first_favorite_button).performClick();
        assertEquals("Gordon Beach", Screens.beachOf(awaitStarted(map, ActivityBeach.class)).getName());
        map.findViewById(R.id.second_favorite_button).performClick();
        assertEquals("No favourite here", alertTitle());
    }

    @Test
    public void beachShowsItsReadingsAndExplainsItsButtons() throws Exception {
        ActivityBeach beach = openBeach(beach(32.7960, 34.9560));
        List<String> readings = texts(beach.findViewById(R.id.mainRecyclerView));
        // Each expected string is one formatted metric reading and must appear exactly among the
        // texts collected from the readings list.
        for (String reading : new String[]{"No records", "6 s", "0.6 m", "West-southwest (250°)", "11 km/h", "10 km", "24°C", "Low (2.20)", "20°C (20°–20°)"}) {
            assertTrue(reading + " in " + readings, readings.contains(reading));
        }
        beach.findViewById(R.id.blue_flag_button).performClick();
        assertEquals("Blue flag", alertTitle());
        beach.findViewById(R.id.handicapped_button).performClick();
        assertEquals("Accessible beach", alertTitle());

        beach.findViewById(R.id.waze_button).performClick();
        // The navigation button's intent carries the beach's latitude and longitude in its data.
        // The shadow records the intent instead of launching anything.
        assertEquals("waze://?ll=32.796,34.956&navigate=yes", shadowOf(beach).getNextStartedActivity().getDataString());
        // From here startActivity fails when no installed activity matches the intent, which is
        // how the next button reaches its not-installed alert.
        shadowOf(app).checkActivities(true);
        beach.findViewById(R.id.moovit_button).performClick();
        assertEquals("Moovit is not installed", alertTitle());

        beach.findViewById(R.id.info_button).performClick();
        // The info button expands this bottom sheet. The test waits until the behaviour reports
        // STATE_EXPANDED, idling the looper in between, before reading the sheet's list.
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(beach.findViewById(R.id.nestedScrollView));
        await(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        List<String> moreInfo = texts(beach.findViewById(R.id.more_info_recycler_view));
        assertTrue(moreInfo.toString(), moreInfo.containsAll(List.of("At the beach", "Promenade", "Accessibility", "Accessible toilets", "Call")));
    }

    @Test
    public void forecastShowsFiveDaysWithTides() throws Exception {
        ActivityBeach beach = openBeach(beach(32.0836, 34.7670));
        beach.findViewById(R.id.forecast_button).performClick();
        ActivityForecast forecast = open(ActivityForecast.class, awaitStarted(beach, ActivityForecast.class));
        RecyclerView days = forecast.findViewById(R.id.mainRecyclerView);
        List<String> texts = texts(days);
        // Five days of eleven items each gives 55. The first text is the first day's heading, and
        // "High tide" must appear ten times across the five days.
        assertEquals(5 * 11, days.getAdapter().getItemCount());
        assertEquals("Today", texts.get(0));
        assertEquals(10, texts.stream().filter("High tide"::equals).count());
        assertTrue(texts.toString(), texts.contains("22°/25°"));
    }

    @Test
    public void sentReportShowsInTheNearestBeach() throws Exception {
        ActivityMaps map = openMap();
        map.findViewById(R.id.report_button).performClick();
        ActivityReports reports = open(ActivityReports.class, awaitStarted(map, ActivityReports.class));
        // Permission and a simulated location are set after the reports screen opens, placed close
        // to the beach checked below, so the report is tied to that nearest beach.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(MapJobsTest.location(32.0891, 34.7701));
        GridView grid = reports.findViewById(R.id.gridView);
        // The grid holds twelve report buttons. The click at position 2 sends a report that the
        // beach screen later lists as "Black flag".
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Thank you", alertTitle());
        assertTrue(texts(openBeach(beach(32.0890, 34.7700)).findViewById(R.id.mainRecyclerView)).contains("Black flag"));

        // Points the back-end URL at a path expected to fail, so the same report raises a second
        // dialog with the connection alert. The finally block restores the URL so that later
        // requests reach the server.
        String backEnd = NetworkUtils.baseUrl;
        NetworkUtils.baseUrl = backEnd + "missing/";
        try {
            grid.performItemClick(null, 2, 2);
            await(() -> ShadowDialog.getShownDialogs().size() == 2);
            assertEquals("Connection problem", alertTitle());
        } finally {
            NetworkUtils.baseUrl = backEnd;
        }

        // A second reports screen sends a report and is destroyed once its click task has run.
        ActivityController<ActivityReports> left = Robolectric.buildActivity(ActivityReports.class, new Intent(app, ActivityReports.class)).setup();
        ((GridView) left.get().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        left.destroy();
        // The test waits a fixed second rather than on a condition, because the check is that
        // nothing new appears. The dialog count must still be two, so a reply arriving after
        // destruction shows no dialog.
        long replied = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > replied);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aboutSwitchesUnitsAndTheBeachFollows() throws Exception {
        ActivityMaps map = openMap();
        shadowOf(map).clickMenuItem(R.id.more_button);
        ActivityAbout about = open(ActivityAbout.class, awaitStarted(map, ActivityAbout.class));
        ListView rows = about.findViewById(R.id.about_list_view);
        // There are nine about rows: row 0 holds the unit switch and row 8 opens the legal
        // disclaimer.
        assertEquals(9, rows.getAdapter().getCount());
        ((Switch) rows.getAdapter().getView(0, null, rows).findViewById(R.id.unit_switch)).setChecked(true);
        assertEquals("IMPERIAL", SharedPrefsHelper.getInstance().getString(app, "unit_key"));
        ActivityBeach beach = openBeach(beach(32.7960, 34.9560));
        List<String> readings = texts(beach.findViewById(R.id.mainRecyclerView));
        // The same readings now come back in imperial units. For example, 0.6 m becomes 2.0 ft
        // (0.6 × 3.28 ≈ 1.97), and 24°C becomes 75.2°F (24 × 9/5 + 32).
        assertTrue(readings.toString(), readings.contains("2.0 ft") && readings.contains("75.2°F"));
        beach.findViewById(R.id.forecast_button).performClick();
        ActivityForecast forecast = open(ActivityForecast.class, awaitStarted(beach, ActivityForecast.class));
        // The forecast, opened afterwards from the beach, follows the same unit setting.
        assertTrue(texts(forecast.findViewById(R.id.mainRecyclerView)).contains("2.0/3.0 ft"));
    }

    @Test
    public void aboutRowsSendTheirIntents() throws Exception {
        ActivityAbout about = open(ActivityAbout.class, new Intent(app, ActivityAbout.class));
        ListView rows = about.findViewById(R.id.about_list_view);
        String[] sent = {"market://details?id=com.zaldarel.yam", Intent.ACTION_SEND, "https://www.facebook.com/SampleAppPage",
                "mailto:contact@mail.example", "https://www.example.com/terms", "https://www.example.com/privacy"};
        // Row 5 is left out. Each listed row's click must start exactly one activity, which is
        // read back in order.
        int[] positions = {1, 2, 3, 4, 6, 7};
        for (int i = 0; i < positions.length; i++) {
            rows.performItemClick(null, positions[i], positions[i]);
            Intent intent = shadowOf(about).getNextStartedActivity();
            // Share rows arrive wrapped in a chooser, so the inner intent is taken out first. Rows
            // with data are compared by URI and the rest by action.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(sent[i], intent.getData() != null ? intent.getDataString() : intent.getAction());
        }
    }

    @Test
    public void lastAboutRowOpensTheLegalDisclaimer() throws Exception {
        ActivityAbout about = open(ActivityAbout.class, new Intent(app, ActivityAbout.class));
        ListView rows = about.findViewById(R.id.about_list_view);
        // Row 8, the last of the nine, starts an activity inside the app rather than an external
        // intent.
        rows.performItemClick(null, 8, 8);
        ActivityLegalDisclaimer disclaimer = open(ActivityLegalDisclaimer.class, awaitStarted(about, ActivityLegalDisclaimer.class));
        assertTrue(((TextView) disclaimer.findViewById(R.id.textView)).getText().toString().startsWith("Legal disclaimer"));
    }
}
