// Stand-in for the map clustering library's Cluster: items shown as one marker.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Cluster<T extends ClusterItem> {
    private final LatLng position;
    private final List<T> items;

    Cluster(LatLng position, List<T> items) {
        this.position = position;
        this.items = items;
    }

    public LatLng getPosition() {
        return position;
    }

    public List<T> getItems() {
        return items;
    }
}
