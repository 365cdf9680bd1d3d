/*
 * Wraps one beach's data for the search list and builds its spoken label as the name, a comma and
 * the city.
 */
package com.zaldarel.yam.items;

import com.zaldarel.yam.entities.Beaches;

/**
 * One row of the beach search list.
 */
public class SearchBeachItem {
    private final Beaches.BeachData beachData;

    public SearchBeachItem(Beaches.BeachData beachData) {
        this.beachData = beachData;
    }

    public Beaches.BeachData getBeachData() {
        return beachData;
    }

    public String getContentDescription() {
        return beachData.getName() + ", " + beachData.getCity();
    }
}
