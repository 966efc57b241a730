/*
 * Returns tracks either as a single Track in Result's data or as a map of tracks keyed by Long;
 * different constructors fill the two forms.
 */
package com.qx.wz.common.pop.rpc.result;

import com.qx.wz.common.pop.rpc.dto.Track;

import java.util.Map;

public class TrackResult extends Result<Track> {
    Map<Long, Track> trackMap;

    public TrackResult() {
	}

	public TrackResult(Track data) {
		super(data);
	}

	public TrackResult(int code, String msg) {
		super(code, msg);
	}

	public TrackResult(int code, String msg, Track data) {
		super(code, msg, data);
	}

    /**
     * Sets only the map, so data is whatever Result's no-argument constructor leaves.
     */
    public TrackResult(Map<Long, Track> trackMap) {
        this.trackMap = trackMap;
    }

    public Map<Long, Track> getTrackMap() {
        return trackMap;
    }

    public void setTrackMap(Map<Long, Track> trackMap) {
        this.trackMap = trackMap;
    }
}
