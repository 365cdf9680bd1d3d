/*
 * Holds one beach's data as read by Gson from JSON whose keys match the snake_case field names or
 * the @SerializedName values. That data covers location, amenity flags, user reports, extra info,
 * and nested weather and tide forecasts. Every type here is Serializable, so a whole Beach and its
 * nested objects can go through Java serialization. Unit-aware getters return the imperial field,
 * or a value converted from meters, only when given IMPERIAL, and fall back to metric for METRIC
 * or null. Weather values are kept as the strings received, so parsing them is left to callers.
 */
package com.zaldarel.yam.entities;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class Beach implements Serializable {
    private int beach_id;
    private String name;
    private String city;
    private double lat, lon;
    /**
     * Boxed, so a missing uv_index stays null rather than becoming 0; getUv returns it unchanged.
     */
    private Double uv_index;

    public Double getUv() {
        return uv_index;
    }


    private boolean disabilities_status;
    private boolean blue_flag;
    private boolean is_separated;
    private MoreInfo additional_info;
    private Reports reports;
    /**
     * Top-level hourly array, separate from the hourly arrays nested in each Weather entry.
     */
    private WeatherHourly[] weather_hourly;
    private WeatherGeneral[] weather_general;

    public int getBeachID() {
        return beach_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Requires a non-null name of at least four characters, or six when it starts with the
     * four-character prefix compared below. That prefix is skipped and the next two characters are
     * returned; otherwise the first two are returned, so "Abcdef" gives "Ab".
     */
    public String getShortName() {
        if (name.substring(0, 4).equals("חוף ")) {
            return name.substring(4, 6);
        }
        return name.substring(0, 2);
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public boolean isDisabilitiesStatus() {
        return disabilities_status;
    }

    public boolean isBlueFlag() {
        return blue_flag;
    }

    public boolean isSeparatedBeach() {
        return is_separated;
    }

    public MoreInfo getMoreInfo() {
        return additional_info;
    }

    public Reports getReports() {
        return reports;
    }

    public WeatherHourly[] getWeatherHourly() {
        return weather_hourly;
    }

    public WeatherGeneral[] getWeatherGeneral() {
        return weather_general;
    }

    // G E N E R A L
    // W E A T H E R
    public class WeatherGeneral implements Serializable {
        /**
         * Each Weather entry carries one date with its minimum and maximum temperatures, an hourly
         * array and tides.
         */
        private Weather[] weather;

        public Weather[] getWeather() {
            return weather;
        }
    }

    // W E A T H E R
    public class Weather implements Serializable {
        /**
         * Temperatures arrive as strings in both Celsius and Fahrenheit; no conversion between
         * them happens here.
         */
        private String maxtempC, mintempC, maxtempF, mintempF;
        private String date;
        private WeatherHourly[] hourly;
        private Tide[] tides;


        public String getMintempF() {
            return mintempF;
        }

        public String getMaxtempF() {
            return maxtempF;
        }

        public String getMintempC() {
            return mintempC;
        }

        public String getMaxtempC() {
            return maxtempC;
        }

        /**
         * Any unitType other than IMPERIAL, null included, selects the Celsius value; getMaxtemp
         * follows the same rule.
         */
        public String getMintemp(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return mintempF;
            }
            return mintempC;
        }

        public String getMaxtemp(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return maxtempF;
            }
            return maxtempC;
        }

        public Tide[] getTides() {
            return tides;
        }

        public String getDate() {
            return date;
        }

        public WeatherHourly[] getHourly() {
            return hourly;
        }

    }

    // W E A T H E R
    // H O U R L Y
    public class WeatherHourly implements Serializable {
        /**
         * Gson fills these by exact field name, so capitalised names such as WindChillC must match
         * the JSON keys case for case. Most metric and imperial values arrive as separate fields,
         * but significant wave height arrives only in meters.
         */
        private String time, WindChillC, winddirDegree, winddir16Point, weatherCode, windspeedMiles, windspeedKmph, WindGustKmph,
                visibility, visibilityMiles, pressure, precipMM, humidity, tempC, tempF, FeelsLikeC,
                HeatIndexC, DewPointC, cloudcover, sigHeight_m, swellHeight_m, swellHeight_ft,
                swellDir, swellDir16Point, swellPeriod_secs, waterTemp_F, waterTemp_C;


        private WeatherDesc[] weatherDesc;

        public String getSwellPeriod_secs() {
            return swellPeriod_secs;
        }

        public String getWinddirDegree() {
            return winddirDegree;
        }
        public String getWinddir16Point() {
            return winddir16Point;
        }

        /**
         * visibility holds the metric value and visibilityMiles the imperial one.
         */
        public String getVisibility(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return visibilityMiles;
            }
            return visibility;
        }

        public String getSigHeight(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                // The only hourly value that is computed instead of read, since there is no feet
                // field for significant wave height.
                return meterToFoot(sigHeight_m);
            }
            return sigHeight_m;
        }

        public String getTemp(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return tempF;
            }
            return tempC;
        }

        public String getWaterTemp(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return waterTemp_F;
            }
            return waterTemp_C;
        }

        public String getWindSpeed(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return windspeedMiles;
            }
            return windspeedKmph;
        }


        /**
         * Unlike getSigHeight, the feet value is read from swellHeight_ft rather than computed.
         */
        public String getSwellHeight(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return swellHeight_ft;
            }
            return swellHeight_m;
        }

        /**
         * Parses sigHeight_m, divides by 0.3048 and formats to one decimal with English locale so
         * the separator is a dot; for example "1.5" gives 4.92 and returns "4.9". Null or
         * unparsable values return the empty string.
         */
        private String meterToFoot(String meter) {
            try {
                double d = Double.parseDouble(sigHeight_m);
                return String.format(Locale.ENGLISH, "%.1f", d / 0.3048);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public class WeatherDesc implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    // T I D E
    public class Tide implements Serializable {
        /**
         * Gson reads this array from the tide_data key.
         */
        @SerializedName("tide_data")
        private TideData[] tideData;

        /**
         * Tide is an inner class, so constructing one in code needs an enclosing Beach instance;
         * the same holds for TideData.
         */
        public Tide(TideData[] tideData) {
            this.tideData = tideData;
        }

        public TideData[] getTideData() {
            return tideData;
        }

    }

    // T I D E
    // D A T A
    public class TideData implements Serializable {
        @SerializedName("tideTime")
        private String time;

        @SerializedName("tideHeight_mt")
        private String heightMeters;


        @SerializedName("tideDateTime")
        private String dateTime;

        @SerializedName("tide_type")
        private String type;

        public TideData(String time, String heightMeters, String dateTime, String type) {
            this.time = time;
            this.heightMeters = heightMeters;
            this.dateTime = dateTime;
            this.type = type;
        }

        public String getTime() {
            return time;
        }

        /**
         * Height is stored only in meters; IMPERIAL converts it, and any other unitType returns
         * the stored string as is.
         */
        public String getHeight(UnitType unitType) {
            if (unitType == UnitType.IMPERIAL) {
                return meterToFoot(heightMeters);
            }
            return heightMeters;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getType() {
            return type;
        }

        /**
         * Parses the given meter string, divides by 0.3048 and formats to one decimal with a dot;
         * for example "0.6" becomes 1.9685 and returns "2.0". Null or unparsable input yields the
         * empty string.
         */
        private String meterToFoot(String meter) {
            try {
                double d = Double.parseDouble(meter);
                return String.format(Locale.ENGLISH, "%.1f", d / 0.3048);
            } catch (Exception e) {
                return "";
            }
        }

    }

    // R E P O R T S
    public class Reports implements Serializable {
        /**
         * Each report value is boxed so an absent key stays null, which lets callers tell "no
         * report" apart from a report of 0.
         */
        @Nullable
        private Integer flag;
        @Nullable
        private Integer jellyfish;
        @Nullable
        private Integer population;
        @Nullable
        private Integer cleanliness;

        @Nullable
        public Integer getFlag() {
            return flag;
        }

        @Nullable
        public Integer getJellyfish() {
            return jellyfish;
        }

        @Nullable
        public Integer getPopulation() {
            return population;
        }

        @Nullable
        public Integer getCleanliness() {
            return cleanliness;
        }
    }


    // M O R E     I N F O

    public class MoreInfo implements Serializable {
        /**
         * These arrays stay null when their key is absent from the JSON, so callers must check
         * them before iterating.
         */
        private String[] allowed;
        private String[] forbidden;
        private String[] features;
        private String[] accessible;
        @Nullable
        private String beach_phone;
        @Nullable
        private String lifeguard_hours;
        @Nullable
        private String beach_camera;
        /**
         * Boxed Boolean with three states: true, false, or null when the value was not given.
         */
        @Nullable
        private Boolean declared_beach;

        public String[] getAllowed() {
            return allowed;
        }

        public String[] getForbidden() {
            return forbidden;
        }

        public String[] getFeatures() {
            return features;
        }

        public String[] getAccessible() {
            return accessible;
        }

        @Nullable
        public String getBeachPhone() {
            return beach_phone;
        }

        @Nullable
        public String getLifeguardHours() {
            return lifeguard_hours;
        }

        @Nullable
        public String getBeachCamera() {
            return beach_camera;
        }

        @Nullable
        public Boolean getDeclaredBeach() {
            return declared_beach;
        }
    }
}
