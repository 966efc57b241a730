/*
 * Whether a point record session is idle or recording.
 */
package com.melvilor.survey;

public enum RecordState {
    RECORD_STATE_NULL,
    RECORD_STATE_RECORDING
}
