/*
 * Describes one selectable filter option: an icon resource id, display text, a selection state and
 * the raw field name it refers to. Only the selection can change after construction.
 */
package com.zaldarel.yam.entities;

public class FilterItem {
    private final int iconDrawable;
    private final String descriptionText;
    /**
     * Boxed, so it may hold null if constructed that way; callers that unbox getSelected must
     * handle that case.
     */
    private Boolean isSelected;
    private final String rawFieldName;

    public FilterItem(int iconDrawable, String descriptionText, Boolean isSelected, String rawFieldName) {
        this.iconDrawable = iconDrawable;
        this.descriptionText = descriptionText;
        this.isSelected = isSelected;
        this.rawFieldName = rawFieldName;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public String getRawFieldName() {
        return rawFieldName;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // The icon id and the raw field name are left out of this text.
        return "FilterItem{" +
                "descriptionText='" + descriptionText + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

}
