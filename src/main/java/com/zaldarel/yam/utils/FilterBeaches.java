/*
 * Holds the filter dialog's choices in final fields. isEmpty is true only when no city is set and
 * all three feature flags are false, which lets a caller tell a blank filter from a real one.
 */
package com.zaldarel.yam.utils;

/**
 * The filter dialog's choices: a city (empty for none) and the three ticked features.
 */
public class FilterBeaches {
    private final String city;
    private final boolean accessibility, separated, blueFlag;

    public FilterBeaches(String city, boolean accessibility, boolean separated, boolean blueFlag) {
        this.city = city;
        this.accessibility = accessibility;
        this.separated = separated;
        this.blueFlag = blueFlag;
    }

    public boolean isEmpty() {
        return !byCity() && !accessibility && !separated && !blueFlag;
    }

    public boolean byCity() {
        // Null and the empty string both mean no city.
        return city != null && !city.isEmpty();
    }

    public boolean byAccessibility() {
        return accessibility;
    }

    public boolean byBlueFlag() {
        return blueFlag;
    }

    public boolean bySeparated() {
        return separated;
    }

    public String getCity() {
        return city;
    }
}
