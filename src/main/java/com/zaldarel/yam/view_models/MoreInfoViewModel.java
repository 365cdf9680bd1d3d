/*
 * Turns a Beach.MoreInfo into section and row data for a sectioned list. The constructor keeps
 * only the non-empty labeled string groups. It then decides whether an extra leading section
 * exists, which happens when the declared status is known or the lifeguard hours are non-empty.
 * Title, colour, row count and item lookups all shift the section index by one when that section
 * exists, so they must stay in agreement with each other.
 */
package com.zaldarel.yam.view_models;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.SectionAdapter;
import com.zaldarel.yam.entities.Beach;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreInfoViewModel {
    private String lifeguard;
    private Boolean isDeclared;
    private String phone;
    private String camera;
    private int sections;
    private String lifeguardHoursTitle;
    private String allowedTitle;
    private String forbiddenTitle;

    /**
     * Labeled groups in the fixed order features, accessibility, allowed, forbidden, with empty
     * ones removed.
     */
    private ArrayList<Pair<String, String[]>> arrays;


    private boolean isExtraSection = false;

    public MoreInfoViewModel(Context context, Beach.MoreInfo moreInfo) {
        lifeguardHoursTitle = context.getString(R.string.more_info_lifeguard_hours_title);
        allowedTitle = context.getString(R.string.more_info_allowed_title);
        forbiddenTitle = context.getString(R.string.more_info_forbidden_title);

        this.lifeguard = moreInfo.getLifeguardHours();
        if (this.lifeguard != null) {
            // Turns literal backslash-t and backslash-n character pairs into a real tab and
            // newline.
            this.lifeguard = this.lifeguard.replace("\\t", "\t").replace("\\n", "\n");
        }
        this.isDeclared = moreInfo.getDeclaredBeach();
        this.phone = moreInfo.getBeachPhone();
        this.camera = moreInfo.getBeachCamera();
        List<Pair<String, String[]>> pairList = Arrays.asList(
                new Pair<>(context.getString(R.string.more_info_in_beach_title), moreInfo.getFeatures()),
                new Pair<>(context.getString(R.string.more_info_accessibility_title), moreInfo.getAccessible()),
                new Pair<>(allowedTitle, moreInfo.getAllowed()),
                new Pair<>(forbiddenTitle, moreInfo.getForbidden())
        );
        ArrayList<Pair<String, String[]>> arrays = new ArrayList<>();
        for (Pair<String, String[]> pair : pairList) {
            // Dropping empty groups shifts later groups to lower section numbers.
            if (pair.second.length == 0) continue;
            arrays.add(pair);
        }
        this.arrays = arrays;
        this.sections = arrays.size();
        // Example: features has 3 items, accessibility 0, allowed 2 and forbidden 0, with a
        // non-null declared flag, so arrays has 2 entries and sections is 3.
        this.isExtraSection = isDeclared != null;
        if (lifeguard != null && !lifeguard.isEmpty()) {
            this.isExtraSection = true;
        }
        this.sections += isExtraSection ? 1 : 0;
    }

    @Nullable
    public String getTitleBy(int section) {
        // With hours present, section 0 is titled with the lifeguard hours; with only the declared
        // flag, section 0 has a null title; otherwise there is no offset.
        if (lifeguard != null && !lifeguard.isEmpty()) {
            return section == 0 ? lifeguardHoursTitle : arrays.get(section - 1).first;
        }
        if (isDeclared != null) {
            return section == 0 ? null : arrays.get(section - 1).first;
        }
        return arrays.get(section).first;
    }

    @ColorInt
    public int getTitleColor(int section) {
        String theTitle = getTitleBy(section);
        if (theTitle == null) {
            return Color.BLACK;
        }
        // Continuing the example, section 2 maps to the allowed group and is coloured green, while
        // section 0 (null title) falls back to black.
        if (theTitle.equals(allowedTitle)) {
            return Color.GREEN;
        }
        if (theTitle.equals(forbiddenTitle)) {
            return Color.RED;
        }

        return Color.BLACK;
    }

    public int getSections() {
        return sections;
    }

    public int getNumberOfItemsInSection(int section) {
        if (isExtraSection) {
            // The extra section has no rows.
            return section == 0 ? 0 : arrays.get(section - 1).second.length;
        }
        return arrays.get(section).second.length;
    }

    @Nullable
    public String getItemBy(SectionAdapter.IndexPath indexPath) {
        if (isExtraSection) {
            // Only valid for sections 1 and up when the extra section exists, because section 0
            // has no group.
            return arrays.get(indexPath.getSection() - 1).second[indexPath.getRow()];
        }
        return arrays.get(indexPath.getSection()).second[indexPath.getRow()];
    }

    @Nullable
    public String getLifeguard() {
        return lifeguard;
    }

    @Nullable
    public Boolean isDeclared() {
        return isDeclared;
    }

    @Nullable
    public String getPhone() {
        return phone;
    }

    @Nullable
    public String getCamera() {
        return camera;
    }
}
