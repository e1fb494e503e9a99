/*
 * Mutable holder for a list of Rect entries and the index of the entry now selected. Both fields
 * are public and are also exposed through accessors.
 */
package com.dratelor.xiaowei.bean;

import java.util.ArrayList;

public class AlarmRects {

    public ArrayList<Rect> rectsList = new ArrayList<>();
    /**
     * Starts at 0, and nothing here checks it against the size of rectsList.
     */
    public int currentselsetedIndex;

    public void setCurrentselsetedIndex(int currentselsetedIndex) {
        this.currentselsetedIndex = currentselsetedIndex;
    }

    public int getCurrentselsetedIndex() {
        return currentselsetedIndex;
    }

    public ArrayList<Rect> getRectsList() {
        return rectsList;
    }

    public void setRectsList(ArrayList<Rect> rectsList) {
        this.rectsList = rectsList;
    }
}
