// Stand-in for the outside Play services Tasks API (OnCompleteListener): told when a task is complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult>
{
    void onComplete(Task<TResult> task);
}
