package com.valvatro.second.secondui.view;

/**
 * Pull to Refresh effect of the components
 */
public interface Pullable {
    /**
     * Whether the content can be pulled down, i.e. it is scrolled to its top
     *
     * @return true if it can be pulled down
     */
    boolean canPullDown();

    /**
     * Whether the content can be pulled up, i.e. it is scrolled to its bottom
     *
     * @return true if it can be pulled up
     */
    boolean canPullUp();
}
