/*
 * Queues start actions until a usable screen is active, and forwards named events to an
 * EventTracker; killAndroid ends the current Android process through reflection.
 */
package com.jalbevio.commons.events;

import com.badlogic.gdx.utils.Array;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.elvenex.picwords.screens.SplashScreen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.robovm.pods.analytics.EventTracker;

/**
 * Singleton that sends each game event to the analytics tracker and runs start actions.
 */
public class EventManager {

    private static final EventManager instance = new EventManager();
    /**
     * Actions waiting for a screen other than the splash screen; runStartActions empties it.
     */
    private Array<Runnable> startActions = new Array<Runnable>();
    private EventTracker tracker = new EventTracker();


    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * Reflection keeps this free of compile-time Android dependencies. Off Android, the
     * ClassNotFoundException is printed and nothing else happens.
     */
    public static void killAndroid() {
        try {
            Class<?> processClass = Class.forName("android.os.Process");
            Method killProcess = processClass.getDeclaredMethod("killProcess", int.class);
            Method myPid = processClass.getDeclaredMethod("myPid");
            killProcess.invoke(null, myPid.invoke(null));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void logEvent(String name, Object payload) {
        tracker.trackEvent(name, payload);
    }

    /**
     * A null action is dropped. With no active screen, or while the splash screen is showing, the
     * action is queued; otherwise it runs at once on the calling thread.
     */
    public void registerStartAction(Runnable startAction) {
        if (startAction != null) {
            AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
            if (activeScreen != null && !(activeScreen instanceof SplashScreen)) {
                startAction.run();
            } else {
                startActions.add(startAction);
            }
        }
    }

    /**
     * Runs the queued actions in the order they were added, then clears the queue so each runs
     * only once.
     */
    public void runStartActions() {
        for (Runnable action : startActions) {
            action.run();
        }
        startActions.clear();
    }

}
