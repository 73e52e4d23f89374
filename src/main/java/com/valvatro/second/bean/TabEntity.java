/*
 * An immutable tab description that the flyco tab layout reads through CustomTabEntity. The three
 * getters return exactly what the constructor was given.
 */
package com.valvatro.second.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/** One bottom tab: its title and its icons when selected and when not. */
public class TabEntity implements CustomTabEntity {

    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * The selected icon comes second and the unselected icon third, so swapping these two int
     * arguments swaps the two states without any error.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
