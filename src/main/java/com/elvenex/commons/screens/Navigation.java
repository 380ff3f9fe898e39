/*
 * Keeps one navigation bar as a singleton and forwards show, hide and back-button calls to it only
 * when the cached flags change, so repeated calls reach the bar once. Input is switched through
 * the bar actor's touchable flag, so setNavigationBar must run before any call that uses the bar.
 */
package com.elvenex.commons.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elvenex.commons.scene.BaseWidgetGroup;

public class Navigation implements NavigationBar {

	private static final Navigation instance = new Navigation();
	private boolean backButtonShown;
	private boolean isShown;
	private NavigationBar navigationBar;

	private Navigation() { }

	public static Navigation getInstance() {
		return instance;
	}

	public void disableInput() {
		((Actor) navigationBar).setTouchable(Touchable.disabled);
	}

	public void enableInput() {
		((Actor) navigationBar).setTouchable(Touchable.enabled);
	}

	/**
	 * Unchecked cast; T is whatever the caller expects.
	 */
	public <T extends BaseWidgetGroup & NavigationBar> T getNavigationBar() {
		return (T) navigationBar;
	}

	@Override
	public void hide() {
		if(isShown) {
			isShown = false;
			navigationBar.hide();
		}
	}

	@Override
	public void hideBackButton() {
		if(backButtonShown) {
			backButtonShown = false;
			navigationBar.hideBackButton();
		}
	}

	public boolean isBackButtonShown() {
		return backButtonShown;
	}

	/**
	 * Touchability doubles as the input flag; AbstractScreen.keyDown ignores the back and escape
	 * keys while it is off.
	 */
	public boolean isInputEnabled() {
		return ((Actor) navigationBar).isTouchable();
	}

	public boolean isShown() {
		return isShown;
	}

	public <T extends BaseWidgetGroup & NavigationBar> void setNavigationBar(T navigationBar) {
		this.navigationBar = navigationBar;
	}

	@Override
	public void show() {
		if(!isShown) {
			isShown = true;
			navigationBar.show();
		}
	}

	@Override
	public void showBackButton() {
		if(!backButtonShown) {
			backButtonShown = true;
			navigationBar.showBackButton();
		}
	}
}
