/*
 * Wraps a response made of a success flag and an array of summary BeachData entries. Each entry
 * holds a location, a name, a city and three attribute flags. toString prints the flag followed by
 * each entry on its own line.
 */
package com.zaldarel.yam.entities;

public class Beaches {
    /**
     * Boxed, so it is null when the key is missing rather than false.
     */
    private Boolean success;
    private BeachData[] data;

    public Boolean getSuccess() {
        return success;
    }

    public BeachData[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Requires data to be non-null; an empty array yields "success: <flag>, data: " with
        // nothing after it.
        for (BeachData beachData : data) {
            builder.append("\n").append(beachData.toString());
        }
        return "success: " + success + ", data: " + builder;
    }

    /**
     * An inner class, so instances need an enclosing Beaches. Its flags are Boolean and may be
     * null, where Beach uses primitive booleans that default to false.
     */
    public class BeachData {
        private double lat, lon;
        private String name, city;
        private Boolean disabilities_status, blue_flag, is_separated;


        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lon;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public Boolean getDisabilitiesStatus() {
            return disabilities_status;
        }

        public Boolean getBlueFlag() {
            return blue_flag;
        }

        public Boolean getSeparated() {
            return is_separated;
        }


        @Override
        public String toString() {
            return "lat: " + lat + ", lon: " + lon + ", name: " + name + ", city: " + city + ", disabilities_status: " + disabilities_status + ", blue_flag: " + blue_flag;
        }
    }
}
