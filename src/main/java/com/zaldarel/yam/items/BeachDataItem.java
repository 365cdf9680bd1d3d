/*
 * Holds one readings cell. The id and title are fixed, while the value and image can be replaced
 * after creation through their setters. getContentDescription joins the title and the current
 * value into one spoken label.
 */
package com.zaldarel.yam.items;

import android.graphics.drawable.Drawable;

/**
 * One cell of the beach readings grid: an id, a title, a value and an icon.
 */
public class BeachDataItem {
    private final int id;
    private final String title;
    private String value;
    private Drawable image;

    public BeachDataItem(int id, String title, String value, Drawable image) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.image = image;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * A title "Wind" with value "11 km/h" gives "Wind: 11 km/h". A null value gives "Wind: null",
     * since string concatenation prints null.
     */
    public String getContentDescription() {
        return title + ": " + value;
    }
}
