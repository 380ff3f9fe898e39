// Stand-in for the outside robopods dialog library: a titled button of an alert dialog with its click listener.
package org.robovm.pods.dialog;

public class DialogButton
{
    private final String title;
    private final DialogButtonStyle style;
    private final DialogButtonClickListener clickListener;

    public DialogButton(String title, DialogButtonStyle style, DialogButtonClickListener clickListener)
    {
        this.title = title;
        this.style = style;
        this.clickListener = clickListener;
    }

    public String getTitle()
    {
        return title;
    }

    public DialogButtonStyle getStyle()
    {
        return style;
    }

    DialogButtonClickListener getClickListener()
    {
        return clickListener;
    }
}
