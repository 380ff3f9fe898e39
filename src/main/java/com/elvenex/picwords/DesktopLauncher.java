package com.elvenex.picwords;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.gdx.utils.Array;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

/**
 * Starts the game in a desktop window, the size of a phone screen.
 */
public class DesktopLauncher
{
    public static void main(String[] args)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("PicWords");
        config.setWindowedMode(540, 960);
        config.setWindowListener(new Lwjgl3WindowAdapter()
        {
            @Override
            public void focusGained()
            {
                for (LifecycleListener listener : new Array<>(DesktopApplication.LIFECYCLE_LISTENERS))
                {
                    listener.resume();
                }
            }
        });
        new DesktopApplication(new PicWordsGame(), config);
    }

    /**
     * LWJGL3's own text input cancels at once; this one asks in a small Swing dialog and hands the
     * answer to the listener on the render thread.
     */
    static class DesktopApplication extends Lwjgl3Application
    {
        /**
         * LWJGL3 resumes no LifecycleListener (Android does on every return to the app), so they
         * are kept here and resumed when the window gets the focus back.
         */
        static final Array<LifecycleListener> LIFECYCLE_LISTENERS = new Array<>();

        DesktopApplication(ApplicationListener listener, Lwjgl3ApplicationConfiguration config)
        {
            super(listener, config);
        }

        @Override
        public void addLifecycleListener(LifecycleListener listener)
        {
            super.addLifecycleListener(listener);
            LIFECYCLE_LISTENERS.add(listener);
        }

        @Override
        public void removeLifecycleListener(LifecycleListener listener)
        {
            super.removeLifecycleListener(listener);
            LIFECYCLE_LISTENERS.removeValue(listener, true);
        }

        @Override
        public Lwjgl3Input createInput(Lwjgl3Window window)
        {
            return new DefaultLwjgl3Input(window)
            {
                @Override
                public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type)
                {
                    EventQueue.invokeLater(() ->
                    {
                        String answer = JOptionPane.showInputDialog(null, title, text);
                        Gdx.app.postRunnable(() ->
                        {
                            if (answer == null)
                            {
                                listener.canceled();
                            }
                            else
                            {
                                listener.input(answer);
                            }
                        });
                    });
                }
            };
        }
    }
}
