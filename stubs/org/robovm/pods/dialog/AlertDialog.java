// Stand-in for the outside robopods dialog library: shows title, message and buttons in a plain Swing dialog (or hands the dialog to a Handler the host sets) and answers the button picked.
package org.robovm.pods.dialog;

import com.badlogic.gdx.Gdx;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
     * Hands the dialog to the handler when one is set; otherwise shows it in a Swing dialog on the
     * AWT thread (where there is a display). The picked button is pressed on the render thread.
     */
    public void show()
    {
        shown = true;
        Handler current = handler;
        if (current != null)
        {
            current.onShow(this);
        }
        else if (!GraphicsEnvironment.isHeadless())
        {
            SwingUtilities.invokeLater(this::showSwing);
        }
    }

    /**
     * A closeable dialog closed without a button just closes; one that is not closeable cannot be
     * closed by its window.
     */
    private void showSwing()
    {
        Object[] titles = new Object[buttons.size()];
        for (int i = 0; i < titles.length; i++)
        {
            titles[i] = buttons.get(i).getTitle();
        }
        String text = message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        JOptionPane pane = new JOptionPane("<html><body style='width: 260px'>" + text + "</body></html>",
                JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, titles, null);
        // The look and feel draws the title bar, so the title shows even where no window manager runs.
        JDialog.setDefaultLookAndFeelDecorated(true);
        JDialog window = pane.createDialog(title);
        window.setDefaultCloseOperation(closeable ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
        window.setVisible(true);
        window.dispose();
        for (int i = 0; i < titles.length; i++)
        {
            if (titles[i] == pane.getValue())
            {
                DialogButton button = buttons.get(i);
                Runnable answer = () -> press(button);
                if (Gdx.app != null)
                {
                    Gdx.app.postRunnable(answer);
                }
                else
                {
                    answer.run();
                }
                return;
            }
        }
        shown = false;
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
