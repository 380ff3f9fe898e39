// Stand-in for the outside Facebook SDK dialog base (FacebookDialogBase): keeps the request code a dialog's results come back with.
package com.facebook.internal;

public abstract class FacebookDialogBase
{
    private int requestCode;

    protected FacebookDialogBase(int requestCode)
    {
        this.requestCode = requestCode;
    }

    protected int getRequestCode()
    {
        return requestCode;
    }

    /**
     * Not public, as in the SDK: callers reach it through reflection.
     */
    private void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }
}
