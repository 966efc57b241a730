/*
 * A list of road-library records counted the library's way (getCount), as the road manager's stake
 * points and transects are.
 */
package com.melvilor.lineroadlib;

import java.util.ArrayList;

public class ItemVector<T> extends ArrayList<T> {
    public int getCount() {
        return size();
    }
}
