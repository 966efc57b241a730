/*
 * How a record engine answers its screen once a measured point is to be kept: Listener when the
 * point has been saved (or the save was given up), CompletionListener when the point's name has
 * been confirmed (or the confirmation was cancelled).
 */
package com.melvilor.survey.record;

public class RecordManager2 {

    public interface Listener {
        void onSaved();

        void onCancelled();
    }

    /** The name confirmation of a record session (RecordSessionManager) answered in these terms. */
    public interface CompletionListener extends RecordSessionManager.OnNameConfirmListener {
        void onComplete();

        void onCancel();

        default void onConfirmed() {
            onComplete();
        }

        default void onCanceled() {
            onCancel();
        }
    }
}
