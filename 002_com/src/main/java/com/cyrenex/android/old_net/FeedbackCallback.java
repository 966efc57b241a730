package com.cyrenex.android.old_net;

/** The outcome of a POP API call: the decoded body or the failure. */
public interface FeedbackCallback<T> {
    void feedbackBody(T body);

    void failed(Exception e);
}
