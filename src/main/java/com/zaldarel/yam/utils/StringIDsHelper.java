package com.zaldarel.yam.utils;

import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.UnitType;

/**
 * Gives the format string of each reading in the chosen unit system; anything not IMPERIAL is
 * metric.
 */
public class StringIDsHelper {

    public static int getSwellHeightStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.swell_height_imperial : R.string.swell_height_metric;
    }

    /**
     * Takes two values: the swell height, then the significant height.
     */
    public static int getSigHeightStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.sig_height_imperial : R.string.sig_height_metric;
    }

    public static int getWindSpeedStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.wind_speed_imperial : R.string.wind_speed_metric;
    }

    public static int getVisibilityStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.visibility_imperial : R.string.visibility_metric;
    }

    public static int getWaterTempStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.water_temp_imperial : R.string.water_temp_metric;
    }

    /**
     * Takes three values: the temperature now, then the day's minimum and maximum.
     */
    public static int getAirTempStringId(UnitType unitType) {
        return unitType == UnitType.IMPERIAL ? R.string.air_temp_imperial : R.string.air_temp_metric;
    }
}
