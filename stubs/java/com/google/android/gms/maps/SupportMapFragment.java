// Stand-in for Google Maps' SupportMapFragment (a renderer that needs Google Play services): its
// view is a plain list of the map's markers, each a label that can be tapped (the marker) or
// long-pressed (its info window). getMapAsync calls back on the main thread once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this::showMarkers);
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private LinearLayout labels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView area = new ScrollView(inflater.getContext());
        labels = new LinearLayout(inflater.getContext());
        labels.setOrientation(LinearLayout.VERTICAL);
        area.addView(labels);
        return area;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMarkers();
        for (OnMapReadyCallback callback : pending) getMapAsync(callback);
        pending.clear();
    }

    /**
     * Calls back on the main thread after the caller returns, as a map that is still loading does.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (labels != null) new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        else pending.add(callback);
    }

    private void showMarkers() {
        if (labels == null) return;
        labels.removeAllViews();
        for (Marker marker : map.getMarkers()) {
            TextView label = new TextView(labels.getContext());
            label.setText(marker.getTitle());
            label.setPadding(24, 24, 24, 24);
            label.setOnClickListener(v -> map.clickMarker(marker));
            label.setOnLongClickListener(v -> {
                map.clickInfoWindow(marker);
                return true;
            });
            labels.addView(label);
        }
    }
}
