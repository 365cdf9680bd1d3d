package com.zaldarel.yam.items;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zaldarel.yam.entities.Beaches;

/**
 * A beach on the map; it keeps the beach's data so that a tap can open it.
 */
public class MarkerItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final Beaches.BeachData beachData;

    public MarkerItem(LatLng position, String title, Beaches.BeachData beachData) {
        this.position = position;
        this.title = title;
        this.beachData = beachData;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public Beaches.BeachData getBeachData() {
        return beachData;
    }
}
