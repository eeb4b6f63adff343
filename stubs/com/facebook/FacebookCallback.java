package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (not the real SDK): how a log-in ends. The
 * stand-in log-in always ends in onSuccess.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
