/*
 * Immutable pair of a navigation bar icon id and the fragment class name that
 * BaseActivity.navigateTo loads by reflection.
 */
package com.seldelin.shared.navigation;

/**
 * One screen of a BaseActivity: its navigation bar icon and the class name of its fragment.
 */
public final class NavigationItem {
    public final int iconId;
    public final String fragmentClassName;

    public NavigationItem(int iconId, String fragmentClassName) {
        this.iconId = iconId;
        this.fragmentClassName = fragmentClassName;
    }
}
