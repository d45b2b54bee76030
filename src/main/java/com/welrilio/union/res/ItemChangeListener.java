package com.welrilio.union.res;

/**
 * Told by the web views which page is shown: 0 for a page without a query string, 1 for one with.
 */
public interface ItemChangeListener {
    void change(int type);
}
