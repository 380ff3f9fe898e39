// Stand-in for the outside Facebook SDK callback (FacebookCallback): told how a Facebook dialog ended.
package com.facebook;

public interface l_2<T>
{
    void onSuccess(T result);

    void onCancel();

    void onError(o_2 error);
}
