/*
 * Opens activities through Robolectric's full setup, fetches the full beach from the back-end over
 * Retrofit, and reads screens as lists of strings. A depth-first walk of each view tree keeps only
 * the text views that are visible. texts binds every row of a RecyclerView into a fresh holder and
 * collects its visible text, and the tests assert on these lists. Map marker labels, intents of
 * started screens and the latest alert title are read the same way.
 */
package com.zaldarel.yam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.zaldarel.yam.activities.ActivityBeach;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.network.HofimService;
import com.zaldarel.yam.network.NetworkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads what screens show, the way a user sees it.
 */
public final class Screens {

    /**
     * The map's marker labels.
     */
    public static List<TextView> markers(FragmentActivity activity) {
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // The casts expect the map fragment's view to be a ScrollView whose first child is a
        // LinearLayout of labels; any other layout throws ClassCastException.
        LinearLayout labels = (LinearLayout) ((ScrollView) map.getView()).getChildAt(0);
        List<TextView> markers = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) markers.add((TextView) labels.getChildAt(i));
        return markers;
    }

    public static TextView marker(FragmentActivity activity, String title) {
        // Returns the first label whose text equals the title exactly, or null when none does.
        for (TextView label : markers(activity)) if (label.getText().toString().equals(title)) return label;
        return null;
    }

    /**
     * Every text of every row of a list, each row bound in a fresh holder.
     */
    @SuppressWarnings("unchecked")
    public static List<String> texts(RecyclerView list) {
        // The unchecked cast lets createViewHolder and bindViewHolder accept a plain ViewHolder
        // for any adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for every row, so views changed by one bind never show up in the next
            // row's texts.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        // Only a TextView that is itself VISIBLE is added. Children of a hidden group are still
        // walked, so a visible text inside a GONE container is counted; texts come in depth-first
        // layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The full beach as the back-end gives it.
     */
    public static Beach beach(double latitude, double longitude) throws Exception {
        // execute() blocks until the response arrives; body() is null when the response is not
        // successful.
        return new Retrofit.Builder().baseUrl(NetworkUtils.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(HofimService.class).getFullBeach(latitude, longitude).execute().body();
    }

    /**
     * Waits until the activity has started the given screen, and gives that intent.
     */
    public static Intent awaitStarted(Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array, so the lambda below can hand the matching intent back out.
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            // Drains the recorded started intents one by one. Intents for other screens are
            // consumed on the way and can't be read again.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Beach beachOf(Intent intent) {
        // Returns null when the intent has no "fullBeachData" extra.
        return (Beach) intent.getSerializableExtra("fullBeachData");
    }

    public static ActivityBeach openBeach(Beach beach) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBeach.class).putExtra("fullBeachData", beach);
        // setup() takes the activity through create, start and resume, so views and adapters exist
        // when this returns.
        return Robolectric.buildActivity(ActivityBeach.class, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The latest alert's title.
     */
    public static String alertTitle() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Expects the latest dialog to be an AppCompat alert with an alertTitle view; any other
        // dialog type fails here.
        return ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }
}
