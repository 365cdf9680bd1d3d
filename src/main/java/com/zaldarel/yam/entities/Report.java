/*
 * Holds one user report at a coordinate, with a numeric level and a type string. All values are
 * set once in the constructor and have no getters, so only toString exposes them.
 */
package com.zaldarel.yam.entities;

public class Report {
    private double lat, lon;
    private int level;
    private String type;

    public Report(double lat, double lon, int level, String type) {
        this.lat = lat;
        this.lon = lon;
        this.level = level;
        this.type = type;
    }

    @Override
    public String toString() {
        return "lat: " + lat + ", lon: " + lon + ", level: " + level + ", type: " + type;
    }
}
