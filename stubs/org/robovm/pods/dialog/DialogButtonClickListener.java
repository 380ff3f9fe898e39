// Stand-in for the outside robopods dialog library: told which button of which dialog was pressed.
package org.robovm.pods.dialog;

public interface DialogButtonClickListener
{
    void onClick(AlertDialog dialog, DialogButton button);
}
