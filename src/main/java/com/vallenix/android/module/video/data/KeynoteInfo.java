/*
 * Holds a class's slide deck state as parsed data. The id and total page count are fixed at
 * construction. The current page index is the only value that can change afterwards, through
 * setCurrentPageIndex.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** The slide deck of a class: its id, page count and the page being shown. */
public class KeynoteInfo extends BaseData {

    private int id;
    private int totalPageNumber;
    private int currentPageIndex;

    public KeynoteInfo(int id, int totalPageNumber, int currentPageIndex) {
        this.id = id;
        this.totalPageNumber = totalPageNumber;
        this.currentPageIndex = currentPageIndex;
    }

    public int getId() {
        return id;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }
}
