package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transitioner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared steps of the settings and rating tests: the main menu with no dialog, the settings dialog
 * opened from the navigation bar, its rows, the confirm alert, and the links the game opens.
 */
final class SettingsTestSupport
{
    private static Net realNet;

    private SettingsTestSupport()
    {
    }

    /**
     * Starts the game and shows the main menu, with no dialog, once its settings button is shown.
     */
    static MainMenuScreen toMainMenu()
    {
        MainMenuScreen menu = GameHarness.showMainMenu();
        Actor settingsButton = field(Navigation.getInstance().getNavigationBar(), "settingsButton");
        waitUntil(() -> settingsButton.getWidth() > 0 && !settingsButton.hasActions(), 10);
        return menu;
    }

    /**
     * No screen transition is running; call it on the render thread.
     */
    static boolean settled()
    {
        Transitioner transitioner = field(ScreenManager.getInstance(), "transitioner");
        return (transitioner == null || !transitioner.isTransitioning()) && Gdx.input.getInputProcessor() != null;
    }

    /**
     * Waits until the dialog is shown and its show animation has ended.
     */
    static <T extends Dialog> T waitShown(T dialog)
    {
        waitUntil(() -> dialog.isShown() && !dialog.hasActions(), 10);
        return dialog;
    }

    /**
     * Taps the settings button of the navigation bar and waits for the dialog.
     */
    static SettingsDialog openSettings()
    {
        tap(field(Navigation.getInstance().getNavigationBar(), "settingsButton"));
        return waitShown(run(() -> DialogManager.getInstance().getDialog(SettingsDialog.class)));
    }

    /**
     * The control (field "button" or "switchButton") of the settings row titled with the key.
     */
    static Actor rowControl(SettingsDialog dialog, String titleKey, String control)
    {
        return run(() -> {
            for (Actor row : GameHarness.<Array<Actor>>field(dialog, "rows")) {
                if (L.loc(titleKey).equals(GameHarness.<Label>field(row, "title").getText().toString())) {
                    return field(row, control);
                }
            }
            throw new AssertionError("no row " + titleKey);
        });
    }

    /**
     * The dialog on top of the dialog stack; call it on the render thread.
     */
    static Dialog topDialog()
    {
        return GameHarness.<Array<Dialog>>field(DialogManager.getInstance(), "dialogStack").peek();
    }

    /**
     * Taps the right (yes) button of the confirm alert on top.
     */
    static void confirm()
    {
        tap(field(waitShown(run(SettingsTestSupport::topDialog)), "buttonRight"));
    }

    /**
     * From now on the links the game opens through Gdx.net.openURI are recorded, not opened.
     */
    static List<String> recordOpenedLinks()
    {
        List<String> links = new CopyOnWriteArrayList<>();
        realNet = Gdx.net;
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("openURI")) {
                links.add((String) args[0]);
                return true;
            }
            return method.invoke(realNet, args);
        });
        return links;
    }

    static void restoreLinks()
    {
        if (realNet != null) {
            Gdx.net = realNet;
            realNet = null;
        }
    }
}
