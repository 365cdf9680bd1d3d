/*
 * Shows a five-day forecast for one beach passed in through the launching intent. onCreate reads
 * the Beach and builds one ForecastAdapter.Section per day from three hourly entries, that day's
 * first tide entry and a day label. It then hands the list to a RecyclerView with sticky section
 * headers. The toolbar shows the beach name and an up arrow, and each resume sends a screen view
 * carrying that name to the analytics tracker.
 */
package com.zaldarel.yam.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.ForecastAdapter;
import com.zaldarel.yam.adapters.SectionAdapter;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.utils.AnalyticsApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActivityForecast extends AppCompatActivity {

    //views
    private RecyclerView recyclerView;

    //data
    private Beach fullBeachData;
    private ArrayList<ForecastAdapter.Section> sections;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);

        recyclerView = findViewById(R.id.mainRecyclerView);
        tracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();

        // The launching intent must carry a Beach under this key; without one, fullBeachData is
        // null and the loop below throws a NullPointerException.
        fullBeachData = (Beach) getIntent().getSerializableExtra("fullBeachData");
        sections = new ArrayList<>();

        // Days 0 to 4 are all read from the first weather group. Each day's hourly array must hold
        // at least 19 entries, since indices 6, 12 and 18 are picked, and its tides array at least
        // one.
        for (int i=0; i<5; i++){
            Beach.WeatherHourly[] weatherHourly = fullBeachData.getWeatherGeneral()[0].getWeather()[i].getHourly();
            // Day 0 gets the today string as its label; later days get a weekday and date from
            // getDate. For example, i = 2 gives the name of the weekday two days ahead, then that
            // day's dd/MM/yyyy date.
            sections.add(new ForecastAdapter.Section(new Beach.WeatherHourly[] {weatherHourly[6], weatherHourly[12], weatherHourly[18]}, fullBeachData.getWeatherGeneral()[0].getWeather()[i].getTides()[0].getTideData(),
                    i == 0 ? getString(R.string.today) : getDate(i)));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(fullBeachData.getName());
        }

        recyclerView.setAdapter(new ForecastAdapter(this, sections));
        recyclerView.addItemDecoration(new SectionAdapter.StickHeaderItemDecoration());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going up behaves like back, so this screen closes and the previous one shows again.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        tracker.setScreenName("מסך תחזית" + " - " + fullBeachData.getName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private String getDate(int plusDays) {
        Calendar cal = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so the date stays correct near
        // them.
        cal.add(Calendar.DAY_OF_YEAR, plusDays);
        return String.format("%s %s", cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()), new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime()));
    }
}
