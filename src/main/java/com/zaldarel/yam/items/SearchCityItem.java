package com.zaldarel.yam.items;

/**
 * One row of the city search list.
 */
public class SearchCityItem {
    private final String city;

    public SearchCityItem(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
