/*
 * Stand-in for the QQ sign-in SDK (a sign-in service that can't be had here): the listener that
 * receives the outcome of a QQ authorization.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
