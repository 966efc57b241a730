/*
 * The point library page of a pick from the piling point list, which PointCommonFragment tells apart for its exporter and
 * share type. No screen of this program shows it; a page of it fills runQuery.
 */
package com.melvilor.project.data;

public abstract class PointLibrarySelectPilingListFragment extends PointCommonFragment {

    protected PointLibrarySelectPilingListFragment(PointListCallback callback) {
        super(callback);
    }
}
