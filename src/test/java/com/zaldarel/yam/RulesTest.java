/*
 * These Robolectric tests check the app's beach rules end to end. They cover filtering and text
 * search over the beach list, when FilterBeaches counts as empty, how the unit is chosen from the
 * SIM country and applied to readings, and which rows the beach, more-info and forecast screens
 * show. They also cover favourite slots and how reports and location prompts behave. Beach data is
 * fetched from NetworkUtils.baseUrl through HofimService or plain OkHttp, and screens are opened
 * and read through the Screens helpers. Before every test, setUp calls Backend.start() and stores
 * the METRIC unit.
 */
package com.zaldarel.yam;

import static com.zaldarel.yam.Backend.await;
import static com.zaldarel.yam.Screens.alertTitle;
import static com.zaldarel.yam.Screens.beach;
import static com.zaldarel.yam.Screens.open;
import static com.zaldarel.yam.Screens.openBeach;
import static com.zaldarel.yam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldarel.yam.activities.ActivityForecast;
import com.zaldarel.yam.activities.ActivityMaps;
import com.zaldarel.yam.activities.ActivityReports;
import com.zaldarel.yam.activities.ActivitySplash;
import com.zaldarel.yam.adapters.SearchBeachAdapter;
import com.zaldarel.yam.adapters.SearchCityAdapter;
import com.zaldarel.yam.adapters.SectionAdapter;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.entities.Beaches;
import com.zaldarel.yam.entities.UnitType;
import com.zaldarel.yam.items.SearchBeachItem;
import com.zaldarel.yam.items.SearchCityItem;
import com.zaldarel.yam.network.HofimService;
import com.zaldarel.yam.network.NetworkUtils;
import com.zaldarel.yam.utils.FilterBeaches;
import com.zaldarel.yam.utils.SharedPrefsHelper;
import com.zaldarel.yam.view_models.MoreInfoViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The shared application context, passed to adapters, preference helpers, view models and
     * Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Builds entity objects from inline JSON and edits raw responses; fromJson on a String reads
     * leniently, so the unquoted keys and single quotes in the test strings are accepted.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Fixes the unit to METRIC, so the metric texts asserted later (such as "14 km/h" or
        // "0.9/1.3 m") don't depend on a unit stored by an earlier test.
        SharedPrefsHelper.getInstance().setString(app, "unit_key", "METRIC");
    }

    /**
     * Fetches the beach list synchronously with execute() and an empty query map, so no feature
     * limits the list. Each BeachData is wrapped in a SearchBeachItem, and a new adapter is built
     * on every call so that no filter state carries over between calls.
     */
    private SearchBeachAdapter beachList() throws Exception {
        Beaches beaches = new Retrofit.Builder().baseUrl(NetworkUtils.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(HofimService.class).beachesCoords(new HashMap<>()).execute().body();
        List<SearchBeachItem> items = new ArrayList<>();
        for (Beaches.BeachData beach : beaches.getData()) items.add(new SearchBeachItem(beach));
        return new SearchBeachAdapter(app, R.layout.cell_beach_search, items);
    }

    /**
     * Reads the names in adapter order, so the list assertions that use it check order as well as
     * content.
     */
    private static List<String> names(ArrayAdapter<SearchBeachItem> adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).getBeachData().getName());
        return names;
    }

    /**
     * The names are read right after filterBy with no wait, so these assertions expect filterBy to
     * change the adapter at once, unlike getFilter().filter, which the search test has to await.
     */
    private List<String> filtered(String city, boolean accessibility, boolean separated, boolean blueFlag) throws Exception {
        SearchBeachAdapter adapter = beachList();
        adapter.filterBy(new FilterBeaches(city, accessibility, separated, blueFlag));
        return names(adapter);
    }

    @Test
    public void filterByKeepsTheBeachesThatMeetEveryEnabledCriterion() throws Exception {
        // With the city alone, the three Tel Aviv beaches are expected; ticking accessibility then
        // drops Hilton Beach and keeps the other two in their order.
        assertEquals(Arrays.asList("Gordon Beach", "Frishman Beach", "Hilton Beach"), filtered("Tel Aviv", false, false, false));
        assertEquals(Arrays.asList("Gordon Beach", "Frishman Beach"), filtered("Tel Aviv", true, false, false));
        // In Haifa, the blue flag leaves only Dado Beach, and ticking all three criteria leaves no
        // beach there, so the criteria are combined with AND.
        assertEquals(List.of("Dado Beach"), filtered("Haifa", false, false, true));
        assertEquals(List.of(), filtered("Haifa", true, true, true));
        // An empty city sets no city criterion, so accessibility plus blue flag gathers beaches
        // from several cities.
        assertEquals(Arrays.asList("Gordon Beach", "Dado Beach", "Coral Beach"), filtered("", true, false, true));
        assertEquals(List.of("Bat Galim Beach"), filtered("", false, true, false));
        // With no city and nothing ticked, the result is expected to be empty rather than the
        // whole list.
        assertEquals(List.of(), filtered("", false, false, false));
    }

    @Test
    public void textSearchMatchesNamesAndCitiesWhateverTheirCase() throws Exception {
        SearchBeachAdapter beaches = beachList();
        // Upper-case "GAL" must match "Bat Galim Beach", so matching ignores case. The filter runs
        // asynchronously, so the count is polled with await before the names are read.
        beaches.getFilter().filter("GAL");
        await(() -> beaches.getCount() == 1);
        assertEquals(List.of("Bat Galim Beach"), names(beaches));
        // An empty query restores all seven beaches of the unfiltered list.
        beaches.getFilter().filter("");
        await(() -> beaches.getCount() == 7);

        List<SearchCityItem> cities = new ArrayList<>();
        for (String city : new String[]{"Tel Aviv", "Haifa", "Eilat"}) cities.add(new SearchCityItem(city));
        SearchCityAdapter cityList = new SearchCityAdapter(app, R.layout.cell_city_search, cities);
        // Of the three cities, only "Haifa" contains "ai" once case is ignored; "Tel Aviv" and
        // "Eilat" do not.
        cityList.getFilter().filter("AI");
        await(() -> cityList.getCount() == 1);
        assertEquals("Haifa", cityList.getItem(0).getCity());
    }

    @Test
    public void filterIsEmptyOnlyWithNoCityAndNothingTicked() {
        // Only the first case, an empty city with every flag false, is empty; each following case
        // changes exactly one field and so must not be empty.
        assertTrue(new FilterBeaches("", false, false, false).isEmpty());
        assertFalse(new FilterBeaches("Haifa", false, false, false).isEmpty());
        assertFalse(new FilterBeaches("", true, false, false).isEmpty());
        assertFalse(new FilterBeaches("", false, true, false).isEmpty());
        assertFalse(new FilterBeaches("", false, false, true).isEmpty());
    }

    @Test
    public void unitsFollowTheSimCountryAndAreChosenOnce() {
        // Clears the default shared preferences, so the stored unit from setUp is gone before the
        // first splash run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("il");
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // With an "il" SIM, the splash screen is expected to store METRIC.
        assertEquals("METRIC", SharedPrefsHelper.getInstance().getString(app, "unit_key"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // The second splash run, now with a "us" SIM, still finds METRIC, so a unit that is
        // already stored is kept and not chosen again.
        assertEquals("METRIC", SharedPrefsHelper.getInstance().getString(app, "unit_key"));
    }

    @Test
    public void readingsFollowTheUnitAndMetresTurnIntoFeet() {
        Beach.WeatherHourly hour = gson.fromJson("{sigHeight_m: '1.5', swellHeight_m: '0.5', swellHeight_ft: '1.6', tempC: '20', tempF: '68'}", Beach.WeatherHourly.class);
        // No sigHeight_ft is given, so the imperial value comes from the metres: 1.5 / 0.3048 =
        // 4.92, shown as "4.9".
        assertEquals("4.9", hour.getSigHeight(UnitType.IMPERIAL));
        assertEquals("1.5", hour.getSigHeight(UnitType.METRIC));
        assertEquals("1.6", hour.getSwellHeight(UnitType.IMPERIAL));
        // A null unit gives the Celsius reading, "20".
        assertEquals("20", hour.getTemp(null));
        // A height that is not a number, "calm", yields an empty string rather than an exception.
        assertEquals("", gson.fromJson("{sigHeight_m: 'calm'}", Beach.WeatherHourly.class).getSigHeight(UnitType.IMPERIAL));

        Beach.TideData tide = gson.fromJson("{tideHeight_mt: '0.6'}", Beach.TideData.class);
        // The tide height is converted from metres: 0.6 / 0.3048 = 1.97, shown as "2.0"; metric
        // returns the stored "0.6" unchanged.
        assertEquals("2.0", tide.getHeight(UnitType.IMPERIAL));
        assertEquals("0.6", tide.getHeight(UnitType.METRIC));
        // For the imperial minimum temperature, the stored mintempF is returned as given.
        assertEquals("64", gson.fromJson("{mintempC: '18', mintempF: '64'}", Beach.Weather.class).getMintemp(UnitType.IMPERIAL));
    }

    /**
     * Fetches the beach as a raw JsonObject so that a test can change fields such as uv_index
     * before Gson turns it into a Beach.
     */
    private JsonObject rawBeach(double latitude, double longitude) throws Exception {
        Request request = new Request.Builder().url(NetworkUtils.baseUrl + "beach?lat=" + latitude + "&lon=" + longitude).build();
        return gson.fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class);
    }

    @Test
    public void uvShowsItsBandAndAnUnknownWindDirectionIsLeftOut() throws Exception {
        JsonObject dado = rawBeach(32.7960, 34.9560);
        // Pairs of uv_index values and expected texts. 4.256 shows rounding to two decimals
        // ("4.26"), 0.05 shows the "~0" case, and -1.0 shows "No records".
        Object[][] bands = {{0.05, "~0"}, {2.2, "Low (2.20)"}, {4.256, "Moderate (4.26)"}, {6.0, "High (6.00)"},
                {9.0, "Very high (9.00)"}, {11.5, "Extreme (11.50)"}, {-1.0, "No records"}};
        for (Object[] band : bands) {
            dado.addProperty("uv_index", (Double) band[0]);
            // Each pass reopens the beach screen with the changed value and reads every row of the
            // main list.
            List<String> readings = texts(openBeach(gson.fromJson(dado, Beach.class)).findViewById(R.id.mainRecyclerView));
            // The value is taken as the text directly after the "UV index" label.
            assertEquals(band[1], readings.get(readings.indexOf("UV index") + 1));
        }
        // Sets "calm" as the direction in every hourly reading of every day, so that no hour has a
        // known direction left.
        for (JsonElement day : dado.getAsJsonArray("weather_general").get(0).getAsJsonObject().getAsJsonArray("weather")) {
            for (JsonElement hour : day.getAsJsonObject().getAsJsonArray("hourly")) hour.getAsJsonObject().addProperty("winddir16Point", "calm");
        }
        List<String> readings = texts(openBeach(gson.fromJson(dado, Beach.class)).findViewById(R.id.mainRecyclerView));
        // The wind direction row must then be left out entirely, while the wind speed row stays.
        assertFalse(readings.contains("Wind direction"));
        assertTrue(readings.contains("Wind speed"));
    }

    @Test
    public void favouriteTakesTheFirstFreeSlotIsRemovedAgainAndIsLimitedToThree() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Pre-filling the first slot makes the click below have to pick the next free one.
        prefs.edit().putString("favorite_first", "1.0, 2.0, Xx").commit();
        Beach gordon = beach(32.0836, 34.7670);
        openBeach(gordon).findViewById(R.id.favorite_button).performClick();
        // The expected value holds the latitude and longitude as Java prints doubles (34.7670
        // becomes 34.767), followed by "Go".
        assertEquals("32.0836, 34.767, Go", prefs.getString("favorite_second", null));
        // Clicking again on a fresh screen for the same beach removes it. The slot is left as an
        // empty string, not deleted, and the first slot keeps its value.
        openBeach(gordon).findViewById(R.id.favorite_button).performClick();
        assertEquals("", prefs.getString("favorite_second", null));
        assertEquals("1.0, 2.0, Xx", prefs.getString("favorite_first", null));

        // With all three slots taken, a click must show the "Favourites are full" alert and store
        // Gordon nowhere.
        prefs.edit().putString("favorite_second", "3.0, 4.0, Yy").putString("favorite_third", "5.0, 6.0, Zz").commit();
        openBeach(gordon).findViewById(R.id.favorite_button).performClick();
        assertEquals("Favourites are full", alertTitle());
        assertFalse(prefs.getAll().containsValue("32.0836, 34.767, Go"));
    }

    @Test
    public void moreInfoHasAHeaderSectionOnlyWithLifeguardHoursOrTheDeclaredFlag() throws Exception {
        MoreInfoViewModel gordon = new MoreInfoViewModel(app, beach(32.0836, 34.7670).getMoreInfo());
        // Gordon is expected to have five sections. Section 0 is the lifeguard header with no
        // items, and its hours come from getLifeguard as tab- and newline-separated text.
        assertEquals(5, gordon.getSections());
        assertEquals("Lifeguard hours", gordon.getTitleBy(0));
        assertEquals(0, gordon.getNumberOfItemsInSection(0));
        assertEquals("Sun-Thu\t07:00-19:00\nFri\t07:00-17:00", gordon.getLifeguard());
        assertEquals("Showers", gordon.getItemBy(new SectionAdapter.IndexPath(1, 0)));
        // Sections 3 and 4 of Gordon are expected to have green and red titles.
        assertEquals(Color.GREEN, gordon.getTitleColor(3));
        assertEquals(Color.RED, gordon.getTitleColor(4));

        MoreInfoViewModel hilton = new MoreInfoViewModel(app, beach(32.0890, 34.7700).getMoreInfo());
        // Hilton is expected to have a single section, "Allowed", with no header section before
        // it.
        assertEquals(1, hilton.getSections());
        assertEquals("Allowed", hilton.getTitleBy(0));
        assertEquals("Surfing", hilton.getItemBy(new SectionAdapter.IndexPath(0, 1)));

        MoreInfoViewModel frishman = new MoreInfoViewModel(app, beach(32.0805, 34.7675).getMoreInfo());
        // Frishman is expected to keep a header section at 0 that has a null title and a black
        // title colour, with its first titled section at 1.
        assertEquals(4, frishman.getSections());
        assertNull(frishman.getTitleBy(0));
        assertEquals(Color.BLACK, frishman.getTitleColor(0));
        assertEquals("At the beach", frishman.getTitleBy(1));

        RecyclerView list = openBeach(beach(32.0836, 34.7670)).findViewById(R.id.more_info_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Walks back from the last row to the last one that shares row 0's view type. The loop
        // stops at 0 at worst, because row 0 always matches itself.
        int later = adapter.getItemCount() - 1;
        while (adapter.getItemViewType(later) != adapter.getItemViewType(0)) later--;
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // Binding a later header row first and then rebinding the same holder to row 0 checks that
        // binding sets both views to VISIBLE each time, instead of keeping a visibility left over
        // from the earlier row.
        adapter.bindViewHolder(header, later);
        adapter.bindViewHolder(header, 0);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.subtitle_text_view).getVisibility());
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.declated_text_view).getVisibility());
    }

    @Test
    public void forecastRowsFollowTheirKindsAndATideArrowIsSetOnEachBind() throws Exception {
        // Frishman Beach is passed as the serializable "fullBeachData" extra that the forecast
        // screen reads.
        Intent intent = new Intent(app, ActivityForecast.class).putExtra("fullBeachData", beach(32.0805, 34.7675));
        RecyclerView days = open(ActivityForecast.class, intent).findViewById(R.id.mainRecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) days.getAdapter();
        // The expected visible texts of the rows at the matching indices in positions. The last
        // entry is empty because row 10 shows no visible text; the values are in the metric unit
        // set in setUp.
        String[][] rows = {{"Today"}, {"Air/water", "Visibility", "Wind", "Waves", "Period"}, {"24°/26°", "8 km", "14 km/h", "0.9/1.3 m", "8s"},
                {"Tides"}, {"High tide", "03:41", "0.52 m"}, {}};
        int[] positions = {0, 1, 2, 5, 6, 10};
        for (int i = 0; i < positions.length; i++) {
            // A fresh holder per row keeps texts from one bind out of the next row's check.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(days, adapter.getItemViewType(positions[i]));
            adapter.bindViewHolder(holder, positions[i]);
            List<String> texts = new ArrayList<>();
            Screens.collect(holder.itemView, texts);
            assertEquals(Arrays.asList(rows[i]), texts);
        }
        RecyclerView.ViewHolder tide = adapter.createViewHolder(days, adapter.getItemViewType(7));
        adapter.bindViewHolder(tide, 7);
        ImageView arrow = tide.itemView.findViewById(R.id.arrow);
        // The same holder is bound to row 7 and then row 8, and the arrow turns from 180 to 0
        // degrees, so its rotation is set on every bind rather than kept from the earlier row.
        assertEquals(180f, arrow.getRotation(), 0);
        adapter.bindViewHolder(tide, 8);
        assertEquals(0f, arrow.getRotation(), 0);
    }

    @Test
    public void reportsTakeTheirTypeAndLevelFromTheGridPosition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants the location permission and simulates a position next to the beach at 32.1690,
        // 34.7990 that is read back below.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(MapJobsTest.location(32.1691, 34.7991));
        GridView grid = open(ActivityReports.class, new Intent(app, ActivityReports.class)).findViewById(R.id.gridView);
        // Clicking grid positions 7 and then 9 must each open one more dialog; each click is
        // awaited before the next.
        grid.performItemClick(null, 7, 7);
        await(() -> ShadowDialog.getShownDialogs().size() == 1);
        grid.performItemClick(null, 9, 9);
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Beach.Reports reports = beach(32.1690, 34.7990).getReports();
        // Those two positions are expected to set population to 1 and cleanliness to 0, and to
        // leave the flag unset.
        assertEquals(Integer.valueOf(1), reports.getPopulation());
        assertEquals(Integer.valueOf(0), reports.getCleanliness());
        assertNull(reports.getFlag());
    }

    @Test
    public void withoutPermissionLocationIsAskedForAndWithoutALocationSettingsAreOffered() throws Exception {
        ActivityReports reports = open(ActivityReports.class, new Intent(app, ActivityReports.class));
        GridView grid = reports.findViewById(R.id.gridView);
        // No permission has been granted yet, so the first click must request
        // ACCESS_FINE_LOCATION.
        grid.performItemClick(null, 0, 0);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(reports).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but no simulated location, the same click must end in the
        // "Location unknown" alert.
        grid.performItemClick(null, 0, 0);
        await(() -> !ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("Location unknown", alertTitle());

        ActivityMaps map = open(ActivityMaps.class, new Intent(app, ActivityMaps.class));
        // Opening the map with no location shows a second dialog without any click. The location
        // button then brings a third, again titled "Location unknown".
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        map.findViewById(R.id.location_button).performClick();
        await(() -> ShadowDialog.getShownDialogs().size() == 3);
        assertEquals("Location unknown", alertTitle());
    }
}
