/*
 * Chooses between imperial and metric values in the unit-aware Beach getters, which treat anything
 * but IMPERIAL as metric.
 */
package com.zaldarel.yam.entities;

public enum UnitType {
    IMPERIAL,
    METRIC
}
