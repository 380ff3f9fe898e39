/*
 * Shows a round inset button with an icon that starts the download through AppUtils when tapped.
 * The widget is visible only if AppUtils reports it is available in the current language, and this
 * is checked again on each language change.
 */
package com.elvenex.picwords.screens.menu;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.scene.BaseWidgetGroup;
import com.elvenex.commons.scene.Image;
import com.elvenex.picwords.utils.AppUtils;

public class WordsUpButton extends BaseWidgetGroup {
	private BaseWidgetGroup button;
	private Image icon;

	public WordsUpButton() {
		setVisible(AppUtils.isWordsUpAvailableInCurrentLanguage());

		button = new BaseWidgetGroup();
		button.setBackground("bg-inset-circle");
		button.setTouchable(Touchable.enabled);
		addActor(button);

		icon = new Image("wordsup-icon");
		icon.setTouchable(Touchable.disabled);
		button.addActor(icon);

		// The listener sits on the outer group, so taps anywhere in it count, not only on the
		// inner button.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AppUtils.downloadWordsUp();
			}
		});
	}

	@Override
	public void layout() {
		// The button fills the group's width and is anchored to its top edge; the icon is then
		// sized to 0.8 of the button and centred inside it.
		button.setSizeX(1, -1);
		button.setPositionX(0.5f, 1, Align.top);

		icon.setSizeRelative(0.8f, -1, button);
		icon.setPositionRelative(0.5f, 0.5f, Align.center, button);

		super.layout();
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);

		setVisible(AppUtils.isWordsUpAvailableInCurrentLanguage());
	}
}
