/*
 * Lays out a forecast as sections, one per Section, each with a date header followed by rows
 * chosen by their index. Row 0 is a forecast header, rows 1 to 3 are day-part weather rows, row 4
 * is a tides header and rows from 5 on are tide rows. The row number decides both which layout
 * onCreateItemViewHolder inflates and which array element onBindItemViewHolder reads: hours at row
 * minus 1 and tides at row minus 5. The unit name is read once from the "unit_key" preference and
 * turned into a UnitType at every bind to format temperatures, distances and heights.
 */
package com.zaldarel.yam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.entities.UnitType;
import com.zaldarel.yam.utils.SharedPrefsHelper;
import com.zaldarel.yam.utils.StringIDsHelper;

import java.util.ArrayList;

public class ForecastAdapter extends SectionAdapter {

    private Context context;
    private ArrayList<Section> sections;
    /**
     * Read once at construction, so a later change to the unit setting shows only in a new
     * adapter. It must be a UnitType constant name, since valueOf throws otherwise.
     */
    private String unit;

    public ForecastAdapter(Context context, ArrayList<Section> sections) {

        super(context);

        this.context = context;
        this.sections = sections;
        this.unit = SharedPrefsHelper.getInstance().getString(context, "unit_key");
    }

    @Override
    protected int numbersOfSections() {
        return sections.size();
    }

    /**
     * With 3 hours and 4 tides a section has 3 + 4 + 2 = 9 rows: 0 header, 1 to 3 hours, 4 tides
     * header, 5 to 8 tides. The fixed row ranges used below fit this count only when hours holds
     * three entries.
     */
    @Override
    protected int numberOfRowsInSection(int section) {
        // forecast header row and tides header row
        return sections.get(section).getSize() + 2;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_forecast_section_item, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, SectionAdapter.IndexPath indexPath) {

        // Rows are told apart by index rather than by view type. The two header rows get plain
        // holders, which onBindItemViewHolder leaves unbound because it only handles
        // ItemViewHolder and TideViewHolder.
        if (indexPath.getRow() == 0) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.cell_forecast_header, parent, false);
            return new RecyclerView.ViewHolder(itemView) {};
        } else if (indexPath.getRow() < 4) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.cell_forecast_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (indexPath.getRow() == 4) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.cell_tides_header, parent, false);
            return new RecyclerView.ViewHolder(itemView) {};
        } else {

            View itemView = LayoutInflater.from(context).inflate(R.layout.cell_tides_item, parent, false);
            return new TideViewHolder(itemView);
        }
    }

    @Override
    protected void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {

        // The date string goes straight into the header, and a holder of any other type is left as
        // it is.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).setTitle(sections.get(section).getDate());
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, SectionAdapter.IndexPath indexPath) {

        if (viewHolder instanceof ItemViewHolder) {

            int icon;
            // Row 1 gives sunrise and row 2 gives noon. Row 3, or any later row reaching this
            // branch, gives sunset.
            switch (indexPath.getRow() - 1) {
                case 0:
                    icon = R.drawable.ic_sunrise;
                    break;
                case 1:
                    icon = R.drawable.ic_noon;
                    break;
                default:
                    icon = R.drawable.ic_sunset;
                    break;
            }

            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.setIconDayPart(icon);
            // Row 2, for example, reads hours[1] of its own section.
            holder.setWeather(sections.get(indexPath.getSection()).getHours()[indexPath.getRow() - 1]);
        }
        else if (viewHolder instanceof TideViewHolder) {

            TideViewHolder holder = (TideViewHolder) viewHolder;
            // Tides start after the five rows above them, so row 5 reads tides[0] and row 8 reads
            // tides[3].
            holder.bindData(sections.get(indexPath.getSection()).getTides()[indexPath.getRow() - 5]);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The section layout's root must itself be a TextView, since the whole item view is
            // cast to one.
            textView = (TextView) itemView;
        }

        void setTitle(String text) {
            textView.setText(text);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView textTemp;
        private final TextView textVisibility;
        private final TextView textWind;
        private final TextView textWaveHeight;
        private final TextView textWavePeriod;
        private final ImageView iconWindCompass;
        private final ImageView iconDayPart;

        ItemViewHolder(@NonNull View itemView) {

            super(itemView);

            textTemp = itemView.findViewById(R.id.text_temp);
            textVisibility = itemView.findViewById(R.id.text_visibility);
            textWind = itemView.findViewById(R.id.text_wind);
            textWaveHeight = itemView.findViewById(R.id.text_wave_height);
            textWavePeriod = itemView.findViewById(R.id.text_wave_period);
            iconWindCompass = itemView.findViewById(R.id.icon_wind_compass);
            iconDayPart = itemView.findViewById(R.id.icon_day_part);
        }

        void setWeather(Beach.WeatherHourly weather) {

            UnitType unitType = UnitType.valueOf(unit);

            // Air and water temperature share one cell, so values 28 and 25 give "28°/25°".
            textTemp.setText(String.format("%s°/%s°", weather.getTemp(unitType), weather.getWaterTemp(unitType)));
            textVisibility.setText(context.getString(StringIDsHelper.getVisibilityStringId(unitType), weather.getVisibility(unitType)));
            textWind.setText(context.getString(StringIDsHelper.getWindSpeedStringId(unitType), weather.getWindSpeed(unitType)));
            // The format string comes from a unit-dependent resource and takes the swell height
            // first, then getSigHeight's value.
            textWaveHeight.setText(String.format(context.getString(StringIDsHelper.getSigHeightStringId(unitType)), weather.getSwellHeight(unitType), weather.getSigHeight(unitType)));
            // The period is shown with an "s" suffix, so 8 becomes "8s".
            textWavePeriod.setText(String.format("%ss", weather.getSwellPeriod_secs()));
            // The compass icon is turned half a turn past the bearing, so "E" gives 90 + 180 = 270
            // degrees.
            iconWindCompass.setRotation(windToDegree(weather.getWinddir16Point()) + 180);
        }

        void setIconDayPart(@DrawableRes int drawableRes) {
            iconDayPart.setImageResource(drawableRes);
        }

        /**
         * Maps the 16 compass point names to degrees in 22.5 steps clockwise from "N" at 0. An
         * unknown name also gives 0, the same as "N". Matching is case-sensitive, and a null wind
         * throws because a switch on a String calls its hashCode.
         */
        private float windToDegree(String wind) {

            switch (wind) {
                case "N": {
                    return 0;
                }
                case "NNE": {
                    return 22.5f;
                }
                case "NE": {
                    return 45;
                }
                case "ENE": {
                    return 67.5f;
                }
                case "E": {
                    return 90;
                }
                case "ESE": {
                    return 112.5f;
                }
                case "SE": {
                    return 135;
                }
                case "SSE": {
                    return 157.5f;
                }
                case "S": {
                    return 180;
                }
                case "SSW": {
                    return 202.5f;
                }
                case "SW": {
                    return 225;
                }
                case "WSW": {
                    return 247.5f;
                }
                case "W": {
                    return 270;
                }
                case "WNW": {
                    return 292.5f;
                }
                case "NW": {
                    return 315;
                }
                case "NNW": {
                    return 337.5f;
                }
                default: {
                    return 0;
                }
            }
        }
    }

    class TideViewHolder extends RecyclerView.ViewHolder {

        private final ImageView directionArrow;
        private final TextView title;
        private final TextView time;
        private final TextView height;

        public TideViewHolder(@NonNull View itemView) {

            super(itemView);

            directionArrow = itemView.findViewById(R.id.arrow);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            height = itemView.findViewById(R.id.height);
        }

        public void bindData(Beach.TideData model) {

            UnitType unitType = UnitType.valueOf(unit);

            // A "low" tide turns the arrow down and any other type sets it back to 0, so a recycled
            // tide view never keeps the previous row's arrow. Any type other than "high" gets the
            // low title from getHeightLocale.
            directionArrow.setRotation(model.getType().equalsIgnoreCase("low") ? 180 : 0);

            title.setText(getHeightLocale(model.getType()));
            time.setText(model.getTime());
            // The height format resource depends on the unit and takes a single value.
            height.setText(String.format(context.getString(StringIDsHelper.getSwellHeightStringId(unitType)), model.getHeight(unitType)));
        }

        private String getHeightLocale(String type) {

            // The match ignores case, so "HIGH" and "high" both give the high title.
            if (type.equalsIgnoreCase("high")) {
                return context.getString(R.string.tide_high);
            }

            return context.getString(R.string.tide_low);
        }
    }

    public static class Section {

        private Beach.TideData[] tides;
        private Beach.WeatherHourly[] hours;
        private String date;

        /**
         * The arrays are kept as passed in. Both must be non-null, since getSize reads their
         * lengths.
         */
        public Section(Beach.WeatherHourly[] hours, Beach.TideData[] tides, String date) {
            this.hours = hours;
            this.tides = tides;
            this.date = date;
        }

        public Beach.TideData[] getTides() {
            return tides;
        }

        Beach.WeatherHourly[] getHours() {
            return hours;
        }

        String getDate() {
            return date;
        }

        /**
         * Counts hours and tides only; numberOfRowsInSection adds the two header rows.
         */
        public int getSize() {
            return hours.length + tides.length;
        }
    }
}
