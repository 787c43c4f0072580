// Stand-in for the Facebook SDK: the callback of a result, success, cancel or error.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    /** Cancelled. */
    void onCancel();

    /** Failed. */
    void onError(FacebookException error);
}
