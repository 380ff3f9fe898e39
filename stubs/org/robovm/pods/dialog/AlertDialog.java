// Stand-in for the outside robopods dialog library: shows nothing native; it keeps title, message and buttons, and a Handler the host sets picks the button.
package org.robovm.pods.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertDialog
{
    /**
     * Set by the host (desktop side or tests) to answer dialogs: it is given each dialog on
     * show() and may call {@link #press(DialogButton)} then or later.
     */
    public interface Handler
    {
        void onShow(AlertDialog dialog);
    }

    public static class Builder
    {
        private String title;
        private String message;
        private boolean closeable;
        private final List<DialogButton> buttons = new ArrayList<>();

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setCloseable(boolean closeable)
        {
            this.closeable = closeable;
            return this;
        }

        public Builder addButton(DialogButton button)
        {
            buttons.add(button);
            return this;
        }

        public AlertDialog build()
        {
            return new AlertDialog(this);
        }
    }

    private static volatile Handler handler;

    private final String title;
    private final String message;
    private final boolean closeable;
    private final List<DialogButton> buttons;
    private boolean shown;

    private AlertDialog(Builder builder)
    {
        title = builder.title;
        message = builder.message;
        closeable = builder.closeable;
        buttons = Collections.unmodifiableList(new ArrayList<>(builder.buttons));
    }

    public static void setHandler(Handler handler)
    {
        AlertDialog.handler = handler;
    }

    /**
     * Without a handler the dialog stays open and nothing answers it.
     */
    public void show()
    {
        shown = true;
        Handler current = handler;
        if (current != null)
        {
            current.onShow(this);
        }
    }

    /**
     * Closes the open dialog and calls the listener of the pressed button. Does nothing when the
     * dialog is not open.
     */
    public void press(DialogButton button)
    {
        if (!shown || !buttons.contains(button))
        {
            return;
        }
        shown = false;
        if (button.getClickListener() != null)
        {
            button.getClickListener().onClick(this, button);
        }
    }

    public boolean isShown()
    {
        return shown;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isCloseable()
    {
        return closeable;
    }

    public List<DialogButton> getButtons()
    {
        return buttons;
    }
}
