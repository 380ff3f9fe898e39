/*
 * Declares the show, hide and back-button calls Navigation forwards.
 */
package com.jalbevio.commons.screens;

public interface NavigationBar {
	void hide();
	void hideBackButton();
	void show();
	void showBackButton();
}
