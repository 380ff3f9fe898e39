// Stand-in for the outside Facebook SDK callback (FacebookCallback): told how a Facebook dialog ended.
package com.facebook;

public interface FacebookCallback<T>
{
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
