/*
 * Shows beaches on a clustered map, gives a search list of beaches or cities, and opens a detail
 * screen for a chosen beach. Startup wires the views and listeners, builds the feature filter list
 * and asks for location; once the map is ready, requestBeaches fetches beach points and refills
 * the cluster manager and two search lists. Search state is carried by two one-shot fields,
 * searchCity and filterBeaches, which are set by the filter dialog callbacks just before the
 * search view is expanded. Expanding the search view routes into onClick, which picks the list
 * adapter from those fields. Every path to a beach ends in openFullBeachDetails, which fetches the
 * full record by coordinates and starts the beach activity.
 */
package com.zaldarel.yam.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.clustering.ClusterManager;
import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.SearchBeachAdapter;
import com.zaldarel.yam.adapters.SearchCityAdapter;
import com.zaldarel.yam.dialogs.DialogFilter;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.entities.Beaches;
import com.zaldarel.yam.entities.FilterItem;
import com.zaldarel.yam.fragments.FilterBottomSheetFragment;
import com.zaldarel.yam.items.MarkerItem;
import com.zaldarel.yam.items.SearchBeachItem;
import com.zaldarel.yam.items.SearchCityItem;
import com.zaldarel.yam.listeners.DialogFilterListener;
import com.zaldarel.yam.network.HofimService;
import com.zaldarel.yam.network.NetworkUtils;
import com.zaldarel.yam.utils.AnalyticsApplication;
import com.zaldarel.yam.utils.FilterBeaches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the map callback, the click handler for the buttons and search view, the filter dialog
 * listener, the search list item listener and the cluster info-window listener, so most events
 * come back through the methods of this one class.
 */
public class ActivityMaps extends AppCompatActivity
        implements OnMapReadyCallback,
        View.OnClickListener,
        DialogFilterListener,
        AdapterView.OnItemClickListener,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerItem> {

    /**
     * Request code shared by the permission requests in onMapReady and goToCurrentLocationOfUser;
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 1;
    /**
     * Null until onMapReady runs, so code that touches the map before then has no map to use.
     */
    private GoogleMap mMap;
    /**
     * Created in onMapReady; the requestBeaches callback that fills it runs only after the network
     * reply, by which time this field is set.
     */
    private ClusterManager<MarkerItem> mClusterManager;
    private DialogFilter dialogFilter;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Rebuilt on every beach response; each search adapter gets a new ArrayList copy, so adapter
     * filtering never changes this list.
     */
    private List<SearchBeachItem> searchBeachItems = new ArrayList<>();
    /**
     * One entry per distinct city from the last beach response, in HashSet iteration order rather
     * than sorted.
     */
    private List<SearchCityItem> cityItems = new ArrayList<>();
    /**
     * Built once in initializeFilters and then changed in place by the bottom sheet's apply
     * callback, so the same list object is what the sheet and requestBeaches both read.
     */
    private ArrayList<FilterItem> filtersList;

    private ListView searchListView;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * Last known device location; when set, it is used to sort the beach search list by distance
     * in the next beach response.
     */
    private Location fetchedLocation = null;

    /**
     * The favorite buttons carry their stored favorite string as a view tag, set in onResume and
     * read back in onClick.
     */
    private ImageButton locationButton, reportButton, firstFavoriteButton, secondFavoriteButton, thirdFavoriteButton;
    private TextView firstFavoriteTextView, secondFavoriteTextView, thirdFavoriteTextView;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker tracker;

    // flags
    private boolean searchCity = false;
    /**
     * One-shot filter set by onCommitFilter and cleared in onClick after the filtered list is
     * shown or found empty.
     */
    @Nullable
    private FilterBeaches filterBeaches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Requires the application object to be an AnalyticsApplication; the cast throws
        // otherwise.
        tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // get views from layout
        dialogFilter = new DialogFilter(this);
        // The search list starts with no adapter; onClick sets one when the search view opens and
        // the close listener removes it.
        searchListView = findViewById(R.id.search_listView);
        progressBar = findViewById(R.id.progressBar);
        reportButton = findViewById(R.id.report_button);

        locationButton = findViewById(R.id.location_button);
        firstFavoriteButton = findViewById(R.id.first_favorite_button);
        secondFavoriteButton = findViewById(R.id.second_favorite_button);
        thirdFavoriteButton = findViewById(R.id.third_favorite_button);

        firstFavoriteTextView = findViewById(R.id.first_favorite_textView);
        secondFavoriteTextView = findViewById(R.id.second_favorite_textView);
        thirdFavoriteTextView = findViewById(R.id.third_favorite_textView);

        // set listeners
        searchListView.setOnItemClickListener(this);

        // set onClick listeners
        locationButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        firstFavoriteButton.setOnClickListener(this);
        secondFavoriteButton.setOnClickListener(this);
        thirdFavoriteButton.setOnClickListener(this);

        //To retrieve user's current location
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // onMapReady is called later, once the map is ready, and only if the fragment was
            // found.
            mapFragment.getMapAsync(this);
        }

        // go to user's current location
        goToCurrentLocationOfUser();

        // Must run in onCreate so filtersList exists before the filter menu or requestBeaches can
        // read it.
        initializeFilters();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen view hit each time the activity returns to the foreground.
        tracker.setScreenName("\u05de\u05e1\u05da \u05e8\u05d0\u05e9\u05d9 - \u05de\u05e4\u05d4");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Re-enables the report button that onClick disables while the report activity is being
        // opened.
        reportButton.setEnabled(true);

        SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);

        // set favorites buttons and text views
        String firstFavorite = sharePref.getString(getString(R.string.shared_preferences_favorite_first_key), "");
        String secondFavorite = sharePref.getString(getString(R.string.shared_preferences_favorite_second_key), "");
        String thirdFavorite = sharePref.getString(getString(R.string.shared_preferences_favorite_third_key), "");

        if (firstFavorite != null) {
            firstFavoriteButton.setTag(firstFavorite);
            // A favorite splits on comma plus space; the first two parts are parsed as coordinates
            // in onClick and the third is shown as the label.
            setFavoriteText(firstFavoriteButton, firstFavoriteTextView, firstFavorite.split(", "));
        }

        if (secondFavorite != null) {
            secondFavoriteButton.setTag(secondFavorite);
            setFavoriteText(secondFavoriteButton,secondFavoriteTextView,  secondFavorite.split(", "));
        }

        if (thirdFavorite != null) {
            thirdFavoriteButton.setTag(thirdFavorite);
            setFavoriteText(thirdFavoriteButton,thirdFavoriteTextView, thirdFavorite.split(", "));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The search action view is kept in a field because later code collapses and expands it
        // directly.
        MenuItem item = menu.findItem(R.id.search_button);
        searchView = (SearchView) item.getActionView();

        // set on search click listener. used when search view is iconified
        searchView.setOnSearchClickListener(this);

        // search view text listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the search view's default behavior;
                // results are already filtered as text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Passes the typed text to whichever adapter is currently in the list; with no
                // adapter set, typing does nothing.
                if (searchListView.getAdapter() instanceof SearchBeachAdapter) {
                    ((SearchBeachAdapter) searchListView.getAdapter()).getFilter().filter(newText);
                } else if (searchListView.getAdapter() instanceof SearchCityAdapter) {
                    ((SearchCityAdapter) searchListView.getAdapter()).getFilter().filter(newText);
                }
                return false;
            }
        });

        // search view close item listener
        searchView.setOnCloseListener(() -> {
            // When the city list was showing, closing search reopens the filter dialog so the city
            // choice flow goes back to it.
            if (searchListView.getAdapter() instanceof SearchCityAdapter)
                dialogFilter.show();

            searchListView.setVisibility(View.GONE);
            // Removing the adapter lets the next open of the search view choose a fresh adapter in
            // onClick.
            searchListView.setAdapter(null);
            return false;
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more button is tracked twice: once here through the application and again in the
        // switch below.
        if(item.getItemId() == R.id.more_button) {
            // track event
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            application.trackEvent("About");
        }

        switch (item.getItemId()) {
            case R.id.search_button:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                        .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                        .setLabel("\u05d7\u05d9\u05e4\u05d5\u05e9")
                        .build());
                break;
            case R.id.filter_button:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                        .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                        .setLabel("\u05e1\u05d9\u05e0\u05d5\u05df")
                        .build());
                showFiltersBottomSheet();
                break;
            case R.id.filter_dialog_button:
                dialogFilter.show();
                break;
            case R.id.more_button:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                        .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                        .setLabel("\u05d0\u05d5\u05d3\u05d5\u05ea")
                        .build());
                startActivity(new Intent(this, ActivityAbout.class));
                break;
        }

        // Every item, handled or not, is also passed to the default handler.
        return super.onOptionsItemSelected(item);
    }


    private void showFiltersBottomSheet() {
        trackEventAmp("User clicked filters icon");
        // The sheet receives the live filtersList, so selections from earlier applies show up the
        // next time it opens.
        final FilterBottomSheetFragment sheetFragment = FilterBottomSheetFragment.getInstance(filtersList);

        sheetFragment.setListeners(new FilterBottomSheetFragment.SheetListeners() {
            @Override
            public void onApplyClickedListener(ArrayList<FilterItem> filterItems) {
                Log.e("TAG", "onApplyClickedListener: apply" );
                trackEventAmp("Filters apply clicked");

                // Replaces the contents rather than the list object so that every holder of
                // filtersList sees the new selections; then the beaches are fetched again with
                // them.
                filtersList.clear();
                filtersList.addAll(filterItems);
                requestBeaches();
                sheetFragment.dismiss();
            }

            @Override
            public void onCancelClickedListener() {
                trackEventAmp("Filters cancel clicked");

                sheetFragment.dismiss();
            }
        });
        sheetFragment.show(getSupportFragmentManager(), "FilterBottomSheetFragment");
    }

    private void initializeFilters() {
        // Each item holds an icon, a label, a false flag and the raw field name that
        // requestBeaches sends as a request key for selected items.
        filtersList = new ArrayList<>();
        filtersList.add(new FilterItem(R.drawable.ic_baseline_accessible_24, getString(R.string.disabled_access), false, "accessible"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_pets_24, getString(R.string.dog_friendly), false, "dog_friendly_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_health_and_safety_24, getString(R.string.lifeguards), false, "lifeguard_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_directions_car_24, getString(R.string.parking), false, "parking_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_pedal_bike_24, getString(R.string.bike_path), false, "bike_path"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_stroller_24, getString(R.string.stroller), false, "strollers"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_shower_24, getString(R.string.showers), false, "showers_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_family_restroom_24, getString(R.string.restrooms), false, "bathroom_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_sports_volleyball_24, getString(R.string.vollyball), false, "volleyball_friendly"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_shopping_basket_24, getString(R.string.picnic), false, "picnic"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_details_24, getString(R.string.camping), false, "camping_friendly_en"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_beach_access_24, getString(R.string.sand), false, "sandy"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_flag_24, getString(R.string.blue_flag), false, "blue_flag"));
        filtersList.add(new FilterItem(R.drawable.ic_baseline_woman_24, getString(R.string.separate_beach), false, "is_separated"));
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search view and only leaves the activity when search is
        // already collapsed.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    private void requestBeaches() {
        // The loader is shown before the request and hidden on every exit of both callbacks.
        setLoaderActivate(true);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A new client with body-level logging is built on each call.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtils.baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).client(client).build();
        HofimService service = retrofit.create(HofimService.class);

        // get selected features. only selected are sent
        HashMap<String, Boolean> selectedFilters = new HashMap<>();
        // Only selected filters are put in the map, so every value starts as true; unselected
        // features are not sent at all.
        for (FilterItem filter : filtersList) {
            if (filter.getSelected()) {
                selectedFilters.put(filter.getRawFieldName(), filter.getSelected());
            }
        }
        if (selectedFilters.containsKey("fee")) {
            // A selected fee entry holds true, so Boolean.FALSE.equals(true) stores false; the
            // request then carries fee=false instead of true.
            selectedFilters.put("fee", Boolean.FALSE.equals(selectedFilters.get("fee")));
        }

        Call<Beaches> result = service.beachesCoords(selectedFilters);
        result.enqueue(new Callback<Beaches>() {
            @Override
            public void onResponse(@NonNull Call<Beaches> call, @NonNull Response<Beaches> response) {
                Beaches beaches = response.body();

                // The map and both search lists are cleared before the body check, so a reply with
                // no body leaves the map empty.
                mClusterManager.clearItems();
                searchBeachItems.clear();
                cityItems.clear();

                if (beaches == null) {
                    setLoaderActivate(false);
                    return;
                }

                Beaches.BeachData[] data = beaches.getData();

                // to avoid duplicates of cities that belong to the beaches
                Set<String> set = new HashSet<>();

                for (Beaches.BeachData beachData : data) {
                    LatLng position = new LatLng(beachData.getLatitude(), beachData.getLongitude());
                    String title = beachData.getName();
                    // Each marker keeps its full beach data so a marker click can open that beach
                    // by its coordinates.
                    MarkerItem markerItem = new MarkerItem(position, title, beachData);

                    // add cluster to map
                    mClusterManager.addItem(markerItem);
                    searchBeachItems.add(new SearchBeachItem(beachData));
                    set.add(beachData.getCity());
                }

                // Sorting happens only when a location was already fetched; a location arriving
                // after this response does not reorder the list.
                if (fetchedLocation != null) {
                    // The comparator compares the two calculateDistance values, so the nearest
                    // beach comes first.
                    Collections.sort(searchBeachItems, (searchBeachItem1, searchBeachItem2) -> Double.compare(calculateDistance(fetchedLocation.getLatitude(),
                            fetchedLocation.getLongitude(),
                            searchBeachItem1.getBeachData().getLatitude(),
                            searchBeachItem1.getBeachData().getLongitude()),
                            calculateDistance(fetchedLocation.getLatitude(),
                                    fetchedLocation.getLongitude(),
                                    searchBeachItem2.getBeachData().getLatitude(),
                                    searchBeachItem2.getBeachData().getLongitude())));
                }

                // Re-renders the clusters after all items were added in one batch.
                mClusterManager.cluster();

                for (String item : set) {
                    cityItems.add(new SearchCityItem(item));
                }

                setLoaderActivate(false);

            }

            @Override
            public void onFailure(@NonNull Call<Beaches> call, @NonNull Throwable t) {
                setLoaderActivate(false);
                // Any transport failure shows the same generic network alert.
                networkFailsAlert();
            }
        });
    }

    public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines: the central angle between the two points in radians, for
        // example two points on the equator 90 degrees of longitude apart give acos(0), about
        // 1.5708.
        double distInRadians = Math.acos(Math.sin(degreesToRadians(lat1)) * Math.sin(degreesToRadians(lat2))
                + Math.cos(degreesToRadians(lat1)) * Math.cos(degreesToRadians(lat2)) * Math.cos(degreesToRadians(lon1 - lon2)));
        // The angle is turned into degrees, so the 1.5708 example becomes 90 before it is scaled
        // below.
        double distance = radiansToDegrees(distInRadians);

        double miles = distance * 1.609344;

        // The 90 degree example gives 90 times 1.609344 times 1000, about 144841; callers only
        // compare these values against each other.
        return (miles * 1000);
    }

    public void openFullBeachDetails(double latitude, double longitude) {
        // With a non-empty query the first call only clears the text; the second collapses the
        // search view.
        searchView.setIconified(true);
        searchView.setIconified(true);

        setLoaderActivate(true);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtils.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HofimService service = retrofit.create(HofimService.class);
        // The full beach is looked up by its coordinates, so every caller must pass the exact
        // latitude and longitude of the beach data.
        Call<Beach> entityCall = service.getFullBeach(latitude, longitude);
        entityCall.enqueue(new Callback<Beach>() {
            @Override
            public void onResponse(@NonNull Call<Beach> call, @NonNull Response<Beach> response) {
                Beach fullBeachData = response.body();
                // A reply with no body hides the loader and does nothing else, without an alert.
                if (fullBeachData == null) {
                    setLoaderActivate(false);
                    return;
                }

                Intent beachIntent = new Intent(ActivityMaps.this, ActivityBeach.class);
                // The whole beach object is passed to the detail activity under the fullBeachData
                // key.
                beachIntent.putExtra("fullBeachData", fullBeachData);
                setLoaderActivate(false);

                startActivity(beachIntent);
            }

            @Override
            public void onFailure(@NonNull Call<Beach> call, @NonNull Throwable t) {
                setLoaderActivate(false);
                networkFailsAlert();
            }
        });
    }

    /**
     * Toggles the progress bar's parent, which must be a RelativeLayout; the whole overlay is
     * shown or hidden, not just the spinner.
     */
    private void setLoaderActivate(boolean activate) {
        ((RelativeLayout) progressBar.getParent()).setVisibility((activate) ? View.VISIBLE : View.GONE);
    }

    private void networkFailsAlert() {
        // A failure that arrives after the user left the map shows no alert on the closed screen.
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.network_fails_title);
        builder.setMessage(R.string.network_fails_message);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setFavoriteText(ImageButton imageButton ,TextView textView, String[] splitFavorite) {
        // Exactly three parts means a complete favorite, which gets the filled icon and its third
        // part as text; any other count shows the unselected icon and empty text.
        imageButton.setImageDrawable(splitFavorite.length == 3 ?
                getResources().getDrawable(R.drawable.ic_favorite_blank) :
                getResources().getDrawable(R.drawable.ic_beach_favorite_unselected));
        textView.setText(splitFavorite.length == 3 ? splitFavorite[2] : "");
    }

    //--------------------------------Google MAP CALLBACKS----------------------------------------

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Started before the cluster manager is created below; the response arrives asynchronously
        // after this method returns, so the manager exists by then.
        requestBeaches();

        mClusterManager = new ClusterManager<>(ActivityMaps.this, mMap);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        mClusterManager.setOnClusterClickListener(cluster -> {
            // Zooms two levels closer than the current zoom, centered on the cluster, which splits
            // it into smaller clusters or markers.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), mMap.getCameraPosition().zoom + 2.f);
            mMap.animateCamera(update);
            return true;
        });

        // Returning true marks the item click as handled, so the detail screen opens directly on a
        // marker tap.
        mClusterManager.setOnClusterItemClickListener(item -> {
            openFullBeachDetailsFromItem(item);
            return true;
        });


        // The map forwards camera idle, marker clicks and info-window clicks to the cluster
        // manager, which re-clusters on camera moves and dispatches to the listeners set above.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);


        // The map's own my-location button is hidden; the custom locationButton moves the camera
        // instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);


        boolean locationAccessIsOn = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (locationAccessIsOn) {
            // Shows the device location dot on the map when permission is already granted;
            // otherwise permission is requested and the dot is enabled in
            // onRequestPermissionsResult.
            mMap.setMyLocationEnabled(true);       //blue pin for device location
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE); }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_LOCATION_REQUEST_CODE) {
            // Permission is checked again instead of reading grantResults, and the map must
            // already exist before the location layer can be enabled.
            boolean permissionIsGranted =
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (permissionIsGranted && mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(MarkerItem item) {
        openFullBeachDetailsFromItem(item);
    }

    private void openFullBeachDetailsFromItem(MarkerItem item) {
        Beaches.BeachData beachData = item.getBeachData();

        // Items without beach data are ignored, so clicking them opens nothing.
        if (beachData != null) {
            openFullBeachDetails(beachData.getLatitude(), beachData.getLongitude());
        }
    }

    //---------------------------------OnClickListener CALLBACKS----------------------------------

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so only the exact stored button and search view objects
        // reach these branches.
        if (view == locationButton) {
            // track event
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            application.trackEvent("Locate Me");

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                    .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                    .setLabel("\u05d4\u05de\u05d9\u05e7\u05d5\u05dd \u05e9\u05dc\u05d9")
                    .build());

            goToCurrentLocationOfUser();
        } else if (view == searchView) {
            // track event
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            application.trackEvent("Search Tab");

            // Filtered search has priority over city search, which has priority over plain name
            // search; each mode is decided by state set just before the search view was expanded.
            if (filterBeaches != null) {
                // filter by features
                SearchBeachAdapter adapter = new SearchBeachAdapter(this, R.layout.cell_beach_search, new ArrayList<>(searchBeachItems));
                adapter.filterBy(filterBeaches);
                if (adapter.isDataEmpty()) {
                    // if the filter returned no results, show an alert!
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.filter_results_not_found_title);
                    builder.setMessage(R.string.filter_results_not_found_message);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // disable the current search and reset filters
                    searchView.setIconified(true);
                    // The filter is cleared even when nothing matched, so the next search open
                    // goes back to plain name search.
                    filterBeaches = null;
                    return;
                } else {
                    searchListView.setAdapter(adapter);
                    filterBeaches = null;
                }
            } else if (searchCity) {
                // filter by city
                searchListView.setAdapter(new SearchCityAdapter(this, R.layout.cell_city_search, new ArrayList<>(cityItems)));
                // The city flag lasts for one opening only; the next open shows the beach list
                // again.
                searchCity = false;
            } else {
                // filter by name (regular search)
                searchListView.setAdapter(new SearchBeachAdapter(this, R.layout.cell_beach_search, new ArrayList<>(searchBeachItems)));
            }

            searchListView.setVisibility(View.VISIBLE);
        } else if (view == firstFavoriteButton || view == secondFavoriteButton || view == thirdFavoriteButton) {
            String favoriteString = (String) view.getTag();

            // A slot with no saved favorite shows an explanation dialog instead of opening a
            // beach.
            if (favoriteString == null || favoriteString.isEmpty()) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                        .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                        .setLabel("\u05d7\u05d5\u05e3 \u05de\u05d5\u05e2\u05d3\u05e3 \u05dc\u05d0 \u05de\u05d5\u05d2\u05d3\u05e8")
                        .build());

                // Alert that user not set this item as favorite
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.unselected_favorites_alert_title);
                builder.setMessage(R.string.unselected_favorites_alert_body);
                builder.setNeutralButton(R.string.beach_alert_button, (dialog, which) -> {
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }

            // open beach
            String[] latLngStr = favoriteString.split(", ");

            // A favorite string with fewer than two parts cannot give coordinates, so the click is
            // ignored.
            if (latLngStr.length < 2) return;

            try {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                        .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                        .setLabel("\u05e4\u05ea\u05d9\u05d7\u05ea \u05de\u05e1\u05da \u05de\u05d5\u05e2\u05d3\u05e3")
                        .build());

                // A part that is not a number throws NumberFormatException, which is caught below
                // and ends the click silently.
                double latitude = Double.parseDouble(latLngStr[0]);
                double longitude = Double.parseDouble(latLngStr[1]);

                openFullBeachDetails(latitude, longitude);
            } catch (NumberFormatException e) {
                return;
            }
        } else if (view == reportButton) {
            // track event
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            application.trackEvent("Reports");

            // open report activity
            reportButton.setEnabled(false);
            startActivity(new Intent(this, ActivityReports.class));
        }
    }

    /**
     * Casts the application context, so it has the same AnalyticsApplication requirement as the
     * other tracking calls.
     */
    private void trackEventAmp(String event) {
        ((AnalyticsApplication) getApplicationContext()).trackEvent(event);
    }

    //---------------------------Location Listener CALLBACKS------------------------------------------------------

    private void goToCurrentLocationOfUser() {
        // Without permission this only requests it; the camera does not move after a later grant
        // until this method runs again.
        boolean locationAccessIsOn = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        if (locationAccessIsOn) {
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) {
                            // The location is stored for distance sorting in later beach
                            // responses.
                            fetchedLocation = location;

                            // Zoom 14 centers on the device position close enough to see nearby
                            // beaches; before the map is ready only the location is kept.
                            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14.0f);
                            if (mMap != null) mMap.animateCamera(yourLocation);
                        } else {
                            // A null last location offers to open the system location settings;
                            // declining just closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);

                            builder.setTitle(R.string.location_error_alert_title);
                            builder.setMessage(R.string.location_error_alert_body);
                            builder.setPositiveButton(R.string.location_error_alert_yes_button, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            });
                            builder.setNegativeButton(R.string.location_error_alert_no_button, null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        }
    }

    //----------------------------ListView CALLBACKS--------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter type tells which list is showing: a city pick goes back to the filter
        // dialog, a beach pick opens that beach.
        if (parent.getAdapter() instanceof SearchCityAdapter) {
            // set the item to text view and show filter
            SearchCityAdapter cityAdapter = (SearchCityAdapter) parent.getAdapter();
            SearchCityItem cityItem = cityAdapter.getItem(position);

            if (cityItem != null) {
                // The chosen city is written into the filter dialog before the search view is
                // collapsed and the dialog is shown again.
                dialogFilter.setCityText(cityItem.getCity());
                // Two calls are needed because the first only clears any typed query and the
                // second collapses the view.
                searchView.setIconified(true);
                searchView.setIconified(true);
                dialogFilter.show();
            }
        } else if (parent.getAdapter() instanceof SearchBeachAdapter) {
            SearchBeachAdapter beachAdapter = (SearchBeachAdapter) parent.getAdapter();
            SearchBeachItem beachItem = beachAdapter.getItem(position);

            if (beachItem != null) {
                // Coordinates come from the item at the clicked position in the adapter, which may
                // be a filtered subset of the list.
                double latitude = beachItem.getBeachData().getLatitude();
                double longitude = beachItem.getBeachData().getLongitude();

                openFullBeachDetails(latitude, longitude);
            }
        }
    }

    //-------------------------------Filter Dialog CALLBACKS-------------------------------------------------------

    @Override
    public void onSelectFilterByCity() {
        // The flag must be set before expanding the search view, because expanding it calls
        // onClick, which reads the flag to show the city list.
        searchCity = true;
        searchView.setIconified(false);
        dialogFilter.dismiss();
    }

    @Override
    public void onCommitFilter(FilterBeaches filterBeaches) {
        // An empty filter shows an alert and keeps the dialog open without starting a search.
        if (filterBeaches.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.filter_no_selection_title);
            builder.setMessage(R.string.filter_no_selection_message);

            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("\u05db\u05e4\u05ea\u05d5\u05e8")
                .setAction("\u05dc\u05d7\u05d9\u05e6\u05d4")
                .setLabel("\u05d1\u05d5\u05e6\u05e2 \u05e1\u05d9\u05e0\u05d5\u05df")
                .build());

        // Stored before the search view expands, so the onClick that expanding triggers builds the
        // feature-filtered list.
        this.filterBeaches = filterBeaches;
        searchView.setIconified(false);
        dialogFilter.dismiss();
    }

    private double degreesToRadians(double degrees) {
        // For example 180 degrees gives 180 times pi divided by 180, which is pi.
        return degrees * Math.PI / 180.0;
    }

    private double radiansToDegrees(double radians) {
        // Inverse of degreesToRadians: pi radians gives 180.
        return radians * 180.0 / Math.PI;
    }
}
