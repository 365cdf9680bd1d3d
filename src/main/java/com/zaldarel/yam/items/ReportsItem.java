/*
 * Pairs two resource ids for one report button, a drawable and a string, both fixed at creation
 * and only read back.
 */
package com.zaldarel.yam.items;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One report button: its image and the string that describes it.
 */
public class ReportsItem {
    private final int drawableRes;
    /**
     * This is a string resource id, not the text itself.
     */
    private final int contentDescription;

    public ReportsItem(@DrawableRes int drawableRes, @StringRes int contentDescription) {
        this.drawableRes = drawableRes;
        this.contentDescription = contentDescription;
    }

    @DrawableRes
    public int getDrawableRes() {
        return drawableRes;
    }

    @StringRes
    public int getContentDescription() {
        return contentDescription;
    }
}
