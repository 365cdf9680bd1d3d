// Stand-in for the map clustering library's ClusterManager. cluster() puts the items on the map:
// items whose points fall in one grid cell at the current zoom (a cell is about 100 screen pixels
// of 256-pixel tiles) show as one marker titled with their count when there are at least four,
// otherwise each shows as its own marker. Marker and info-window taps go to the item or cluster
// listeners; a camera move clusters again.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private static final int MIN_CLUSTER_SIZE = 4;
    private static final double CELL_PIXELS = 100, TILE_PIXELS = 256;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        // Runs at once on the calling thread, unlike the library, which clusters in the background
        // and draws the markers later.
        for (Marker marker : new ArrayList<>(clusters.keySet())) marker.remove();
        for (Marker marker : new ArrayList<>(itemMarkers.keySet())) marker.remove();
        clusters.clear();
        itemMarkers.clear();

        double cellDegrees = 360 / Math.pow(2, map.getCameraPosition().zoom) * CELL_PIXELS / TILE_PIXELS;
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            // Cells are cut from raw degrees, unlike the library's default algorithm, which
            // measures distance on a Mercator projection.
            String cell = Math.floor(item.getPosition().latitude / cellDegrees) + ":" + Math.floor(item.getPosition().longitude / cellDegrees);
            cells.computeIfAbsent(cell, key -> new ArrayList<>()).add(item);
        }
        for (List<T> cellItems : cells.values()) {
            if (cellItems.size() < MIN_CLUSTER_SIZE) {
                for (T item : cellItems) itemMarkers.put(map.addMarker(item.getPosition(), item.getTitle()), item);
            } else {
                double latitude = 0, longitude = 0;
                for (T item : cellItems) {
                    latitude += item.getPosition().latitude / cellItems.size();
                    longitude += item.getPosition().longitude / cellItems.size();
                }
                LatLng center = new LatLng(latitude, longitude);
                // The count goes into the marker's title, whereas the library draws a count on the
                // cluster's icon.
                clusters.put(map.addMarker(center, String.valueOf(cellItems.size())), new Cluster<>(center, cellItems));
            }
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (clusters.containsKey(marker)) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(clusters.get(marker));
        }
        return itemMarkers.containsKey(marker) && itemClickListener != null && itemClickListener.onClusterItemClick(itemMarkers.get(marker));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Info-window taps on cluster markers reach no listener here, unlike the library, which
        // has a separate cluster info-window listener.
        if (itemMarkers.containsKey(marker) && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(itemMarkers.get(marker));
        }
    }
}
