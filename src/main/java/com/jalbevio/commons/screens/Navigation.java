/*
 * Single shared holder for the app's navigation bar widget, which must be supplied through
 * setNavigationBar before use. Two flags mirror whether the bar and its back button are shown, so
 * repeated show or hide calls reach the bar only on a change. ScreenManager drives these calls
 * after each screen change, and AbstractScreen checks isInputEnabled before handling Back.
 */
package com.jalbevio.commons.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Navigation implements NavigationBar {

    private static Navigation instance;

    private NavigationBar navigationBar;
    private boolean isShown;
    private boolean backButtonShown;

    private Navigation() {

    }

    public static Navigation getInstance() {
        if (instance == null) {
            instance = new Navigation();
        }

        return instance;
    }

    /**
     * Casts the bar to Actor, so setNavigationBar must have run first. isInputEnabled reads the
     * same touchable flag.
     */
    public void disableInput() {
        ((Actor)navigationBar).setTouchable(Touchable.disabled);
    }

    public void enableInput() {
        ((Actor)navigationBar).setTouchable(Touchable.enabled);
    }

    /**
     * Unchecked cast: T is whatever the call site infers. Returns null before setNavigationBar.
     */
    public <T extends BaseWidgetGroup & NavigationBar> T getNavigationBar() {
        return (T) navigationBar;
    }

    @Override
    public void hide() {
        // The flag starts false, so the first hide() forwards nothing and the first show() always
        // reaches the bar.
        if (isShown) {
            isShown = false;
            navigationBar.hide();
        }
    }

    @Override
    public void hideBackButton() {
        if (backButtonShown) {
            backButtonShown = false;
            navigationBar.hideBackButton();
        }
    }

    public boolean isBackButtonShown() {
        return backButtonShown;
    }

    public boolean isInputEnabled() {
        // Returns false rather than failing when no bar has been set yet.
        return navigationBar != null && ((Actor)navigationBar).isTouchable();
    }

    public boolean isShown() {
        return isShown;
    }

    public <T extends BaseWidgetGroup & NavigationBar> void setNavigationBar(T navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void show() {
        if (!isShown) {
            isShown = true;
            navigationBar.show();
        }
    }

    @Override
    public void showBackButton() {
        if (!backButtonShown) {
            backButtonShown = true;
            navigationBar.showBackButton();
        }
    }
}
