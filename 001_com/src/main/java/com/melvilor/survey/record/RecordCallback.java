/*
 * What a point record session tells its screen: start, progress, precision, prompts, the result
 * and the end. Each screen takes the events it shows; the others do nothing.
 */
package com.melvilor.survey.record;

public interface RecordCallback {

    default void onRecordStart(int recordMode, int totalTime) {
    }

    default void onRecordStarted(int recordMode, int recordCount) {
    }

    default void onRecordProgress(int index, String message) {
    }

    /** A shot of a round collected (the total-station session): the progress a screen shows. */
    default void onCollectProgress(int count, String message) {
        onRecordProgress(count, message);
    }

    default void onRecordPrecision(long satellites, double rmsPosition, double rmsHeight, double pdop) {
    }

    default void showPrompt(boolean valid, String message) {
    }

    default void onRecordError(boolean valid, String message) {
    }

    default void onRecordUpdate() {
    }

    /** The total-station session's record is made, to be taken by the screen: its record finish. */
    default void onRecordReady() {
        onRecordFinish();
    }

    default void onRecordResult() {
    }

    default void onRecordComplete() {
    }

    default void onRecordCompleted() {
        onRecordFinish();
    }

    default void onRecordFinish() {
    }

    default void onRecordFinished() {
    }

    default void onRecordFailed() {
    }

    default void onRecordPause() {
    }

    default void onRecordWaitContinue() {
    }

    default void onRecordStop() {
    }

    default void onRecordStopped() {
    }

    default void onRecordStopRequested() {
    }

    default void onRecordCancelled() {
    }

    default void onRecordIdle() {
    }

    default void onMeasureStart() {
    }

    default void onMeasureResult(boolean success, String errorCode) {
    }

    default void onPositionChanged(long timestamp, double latitude, double longitude, double altitude) {
    }

    default void onLocationUpdate(long timestamp, double latitude, double longitude, double altitude) {
    }
}
