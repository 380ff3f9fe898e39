// Stand-in for the outside robopods dialog library: how a dialog button looks.
package org.robovm.pods.dialog;

public enum DialogButtonStyle
{
    Default, Cancel
}
