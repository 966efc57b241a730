/*
 * The point library page of the piling points (piling stakeout), which PointCommonFragment tells apart for its exporter and
 * share type. No screen of this program shows it; a page of it fills runQuery.
 */
package com.melvilor.project.data;

public abstract class PointLibraryPilingPointFragment extends PointCommonFragment {

    protected PointLibraryPilingPointFragment(PointListCallback callback) {
        super(callback);
    }
}
