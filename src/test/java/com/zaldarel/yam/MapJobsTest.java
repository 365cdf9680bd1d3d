/*
 * Drives the map screen in Robolectric against the local back-end. It covers start-up, markers and
 * clusters, the location button, search, the feature sheet, the filter dialog and a failed load.
 * Markers are read as TextViews through Screens.markers, so a cluster shows its count as text and
 * a single beach shows its name. The helpers at the bottom reach the search list, the filter
 * sheet's chip grid and simulated locations. Tests wait with Backend.await, which idles the main
 * looper until a condition holds or ten seconds pass.
 */
package com.zaldarel.yam;

import static com.zaldarel.yam.Backend.await;
import static com.zaldarel.yam.Screens.alertTitle;
import static com.zaldarel.yam.Screens.marker;
import static com.zaldarel.yam.Screens.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.google.firebase.auth.FirebaseAuth;
import com.zaldarel.yam.activities.ActivityBeach;
import com.zaldarel.yam.activities.ActivityMaps;
import com.zaldarel.yam.activities.ActivitySplash;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.items.SearchCityItem;
import com.zaldarel.yam.network.NetworkUtils;
import com.zaldarel.yam.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private ActivityMaps openMap() throws InterruptedException {
        // Waits for the first marker, which appears once the beach list has loaded.
        ActivityMaps map = Robolectric.buildActivity(ActivityMaps.class).setup().get();
        await(() -> !markers(map).isEmpty());
        return map;
    }

    @Test
    public void startPicksUnitsSignsInAndOpensTheMap() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // On a fresh start the splash screen stores IMPERIAL as the unit and signs a user in
        // before starting the map. The test then waits until the splash finishes itself.
        assertEquals("IMPERIAL", SharedPrefsHelper.getInstance().getString(splash, "unit_key"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        Screens.awaitStarted(splash, ActivityMaps.class);
        await(splash::isFinishing);
    }

    @Test
    public void mapShowsTheBeachesFromTheBackEnd() throws Exception {
        ActivityMaps map = openMap();
        // All seven beaches begin as one cluster labelled "7", and the progress bar's container is
        // hidden once loading ends.
        assertEquals("7", markers(map).get(0).getText().toString());
        assertEquals(View.GONE, ((View) map.findViewById(R.id.progressBar).getParent()).getVisibility());
    }

    @Test
    public void tappingClustersZoomsInAndTappingABeachOpensIt() throws Exception {
        ActivityMaps map = openMap();
        // Each tap on the cluster zooms in. After two taps one beach stands alone, while the other
        // six still form a cluster labelled "6".
        marker(map, "7").performClick();
        marker(map, "7").performClick();
        assertNotNull(marker(map, "6"));
        marker(map, "Coral Beach").performClick();
        Intent intent = Screens.awaitStarted(map, ActivityBeach.class);
        // The beach screen's intent carries the full Beach object under "fullBeachData".
        assertEquals("Coral Beach", ((Beach) intent.getSerializableExtra("fullBeachData")).getName());
    }

    @Test
    public void locationButtonMovesTheCameraToTheLastKnownLocation() throws Exception {
        // Permission is granted before the map starts, so the location button can read the
        // simulated last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityMaps map = openMap();
        shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(location(32.08, 34.77));
        map.findViewById(R.id.location_button).performClick();
        // Moving the camera close to those coordinates shows a single beach's marker, and the
        // cluster of seven is gone.
        await(() -> marker(map, "Gordon Beach") != null);
        assertNull(marker(map, "7"));
    }

    @Test
    public void searchListsFiltersAndOpensBeaches() throws Exception {
        ActivityMaps map = openMap();
        SearchView search = searchView(map);
        // Expanding the search view shows the list with all seven beaches before any query is
        // typed.
        search.setIconified(false);
        ListView list = map.findViewById(R.id.search_listView);
        assertEquals(7, list.getAdapter().getCount());
        // The lowercase "frish" must still match one capitalised name. The test awaits the count
        // because the list may update after the query is set.
        search.setQuery("frish", false);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Frishman Beach", ((TextView) row.findViewById(R.id.beach_name_textView)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("Frishman Beach", ((Beach) Screens.awaitStarted(map, ActivityBeach.class).getSerializableExtra("fullBeachData")).getName());
    }

    @Test
    public void appliedFeatureFiltersReloadTheBeaches() throws Exception {
        ActivityMaps map = openMap();
        // Chip 12 is picked and applied, which reloads the beaches. The map then shows a cluster
        // of four, and the search list holds the same four.
        chooseFeature(map, 12, R.id.apply_button);
        await(() -> marker(map, "4") != null);
        searchView(map).setIconified(false);
        assertEquals(4, ((ListView) map.findViewById(R.id.search_listView)).getAdapter().getCount());
    }

    @Test
    public void cancelledFeatureFiltersKeepTheEarlierSelection() throws Exception {
        ActivityMaps map = openMap();
        // The cancelled choice of chip 12 must not carry over, so applying chip 13 alone leaves
        // exactly one beach on the map.
        chooseFeature(map, 12, R.id.cancel_button);
        chooseFeature(map, 13, R.id.apply_button);
        await(() -> marker(map, "Bat Galim Beach") != null);
        assertEquals(1, markers(map).size());
    }

    @Test
    public void filterDialogPicksACityAndListsItsBeaches() throws Exception {
        ActivityMaps map = openMap();
        shadowOf(map).clickMenuItem(R.id.filter_dialog_button);
        // The filter dialog is reached as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.city_button).performClick();
        // Picking a city goes through the map's search list, which now holds cities. The dialog
        // stays open and shows the chosen city.
        pick(map, "Haifa");
        assertTrue(dialog.isShowing());
        assertEquals("Haifa", ((TextView) dialog.findViewById(R.id.city_textView)).getText().toString());
        dialog.findViewById(R.id.button_confirm).performClick();
        // Confirming fills the search list with that city's beaches, in the order asserted.
        assertEquals(Arrays.asList("Dado Beach", "Bat Galim Beach"), names(map));
    }

    @Test
    public void filterDialogAlertsOnNoSelectionAndNoMatchAndClears() throws Exception {
        ActivityMaps map = openMap();
        shadowOf(map).clickMenuItem(R.id.filter_dialog_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with nothing chosen raises an alert instead of filtering.
        dialog.findViewById(R.id.button_confirm).performClick();
        assertEquals("Nothing selected", alertTitle());

        dialog.findViewById(R.id.city_button).performClick();
        pick(map, "Eilat");
        // The chosen city combined with the seppeted_beach option matches no beach, so confirming
        // raises the no-match alert.
        dialog.findViewById(R.id.seppeted_beach).performClick();
        dialog.findViewById(R.id.button_confirm).performClick();
        assertEquals("No beaches found", alertTitle());

        // Clear empties the city text and unticks the checkbox. After that, the blue-flag option
        // alone yields four beaches.
        dialog.findViewById(R.id.button_clear).performClick();
        assertEquals("", ((TextView) dialog.findViewById(R.id.city_textView)).getText().toString());
        assertFalse(((CheckBox) dialog.findViewById(R.id.seppeted_beach_checkBox)).isChecked());
        dialog.findViewById(R.id.blue_flag_button).performClick();
        dialog.findViewById(R.id.button_confirm).performClick();
        assertEquals(4, names(map).size());
    }

    @Test
    public void failedLoadShowsTheNetworkAlert() throws Exception {
        String backEnd = NetworkUtils.baseUrl;
        // Nothing is expected to listen on port 1 here, so the load fails and the network alert
        // appears. The finally block restores the URL.
        NetworkUtils.baseUrl = "http://localhost:1/";
        try {
            ActivityMaps map = Robolectric.buildActivity(ActivityMaps.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Connection problem", alertTitle());
            // The progress bar's container is hidden after a failure as well as after a successful
            // load.
            assertEquals(View.GONE, ((View) map.findViewById(R.id.progressBar).getParent()).getVisibility());
        } finally {
            NetworkUtils.baseUrl = backEnd;
        }
    }

    @Test
    public void searchListIsSortedByDistanceOnceTheLocationIsKnown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location is simulated before the map opens, so the search list is sorted by distance
        // from the start, nearest first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location(29.55, 34.95));
        ActivityMaps map = openMap();
        searchView(map).setIconified(false);
        assertEquals(Arrays.asList("Coral Beach", "Frishman Beach", "Gordon Beach", "Hilton Beach", "Acadia Beach", "Dado Beach", "Bat Galim Beach"), names(map));

        // The second point lies between two beaches, and a newly opened map must list them first,
        // in the asserted order.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location(32.0819, 34.7672));
        ActivityMaps between = openMap();
        searchView(between).setIconified(false);
        assertEquals(Arrays.asList("Frishman Beach", "Gordon Beach"), names(between).subList(0, 2));
    }

    @Test
    public void aChipTappedWhileTheChipsUpdateIsIgnored() throws Exception {
        ActivityMaps map = openMap();
        RecyclerView chips = chips(map);
        // Marking the chips changed without laying them out again leaves the tapped child with no
        // settled adapter position until the next layout. The app must ignore that tap, so
        // applying keeps all seven beaches in one cluster.
        chips.getAdapter().notifyDataSetChanged();
        chips.getChildAt(0).performClick();
        map.getSupportFragmentManager().findFragmentByTag("FilterBottomSheetFragment").getView().findViewById(R.id.apply_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", markers(map).get(0).getText().toString());
    }

    /**
     * Builds a GPS-provider fix for simulateLocation, stamped with the current time. BeachJobsTest
     * reuses this helper.
     */
    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static SearchView searchView(ActivityMaps map) {
        // The search view is the action view of the toolbar menu's search item.
        return (SearchView) ((Toolbar) map.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_button).getActionView();
    }

    /**
     * The names that the search list shows.
     */
    static List<String> names(ActivityMaps map) {
        // Each row view is built fresh from the adapter rather than read from the screen, so the
        // rows need no layout pass.
        ListView list = map.findViewById(R.id.search_listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.beach_name_textView)).getText().toString());
        }
        return names;
    }

    private static void pick(ActivityMaps map, String city) {
        ListView list = map.findViewById(R.id.search_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // This cast expects the list to hold SearchCityItem rows, as it does after the
            // dialog's city button. If no row matches, nothing is clicked.
            if (((SearchCityItem) list.getAdapter().getItem(i)).getCity().equals(city)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
    }

    /**
     * Opens the filter sheet and lays out its chips.
     */
    private static RecyclerView chips(ActivityMaps map) {
        // The sheet is opened and the looper idled so that the fragment's view exists. The grid is
        // then measured and laid out by hand at 1000 pixels wide and at most 5000 high, since
        // without layout it has no child views or view holders to tap.
        shadowOf(map).clickMenuItem(R.id.filter_button);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = map.getSupportFragmentManager().findFragmentByTag("FilterBottomSheetFragment");
        RecyclerView chips = sheet.getView().findViewById(R.id.filters_recycler_view);
        chips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        chips.layout(0, 0, 1000, chips.getMeasuredHeight());
        return chips;
    }

    private static void chooseFeature(ActivityMaps map, int position, int button) {
        RecyclerView chips = chips(map);
        // The chip is found by adapter position, which works only after chips(map) has laid out
        // the grid.
        chips.findViewHolderForAdapterPosition(position).itemView.performClick();
        map.getSupportFragmentManager().findFragmentByTag("FilterBottomSheetFragment").getView().findViewById(button).performClick();
        // Idling lets the map react to Apply or Cancel before the test checks any markers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
