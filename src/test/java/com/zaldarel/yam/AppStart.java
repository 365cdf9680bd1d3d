package com.zaldarel.yam;

import static com.zaldarel.yam.Backend.await;
import static com.zaldarel.yam.Screens.awaitStarted;
import static com.zaldarel.yam.Screens.markers;

import android.widget.TextView;

import com.zaldarel.yam.activities.ActivityMaps;
import com.zaldarel.yam.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as the README says: the launcher's splash screen opens the map, which
 * loads the beaches from the back-end stand-in; clusters are tapped until each beach shows, and
 * the map's labels are printed. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityMaps map = Robolectric.buildActivity(ActivityMaps.class, awaitStarted(splash, ActivityMaps.class)).setup().get();
        await(() -> !markers(map).isEmpty());
        for (TextView cluster; (cluster = cluster(map)) != null; ) cluster.performClick();
        System.out.println("The map shows:");
        for (TextView marker : markers(map)) System.out.println("  " + marker.getText());
    }

    private static TextView cluster(ActivityMaps map) {
        for (TextView marker : markers(map)) if (marker.getText().toString().matches("\\d+")) return marker;
        return null;
    }
}
