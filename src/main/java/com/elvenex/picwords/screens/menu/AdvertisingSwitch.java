/*
 * Builds a row with a label and an always-checked checkbox, shown only to accounts that are not
 * premium. A tap anywhere on the row opens a confirm dialog offering the Premium product, with its
 * credits and formatted price in the message. Choosing yes starts the purchase, and when the
 * purchase callback runs the row checks premium status again and hides itself if it has been
 * granted.
 */
package com.elvenex.picwords.screens.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;
import com.elvenex.commons.scene.CheckBox;
import com.elvenex.commons.scene.Label;
import com.elvenex.commons.scene.Table;
import com.elvenex.commons.scene.dialogs.DialogManager;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;

public class AdvertisingSwitch extends Table implements Localizable {
	private final Label label;
	private final CheckBox checkbox;

	public AdvertisingSwitch() {
		defaults().expand();

		setTouchable(Touchable.enabled);
		setVisible(!AccountData.getInstance().isPremium());

		label = new Label(null, Color.LIGHT_GRAY);
		add(label).right();

		checkbox = new CheckBox();
		checkbox.setChecked(true);
		// With touch disabled, taps on the checkbox go to this table, so the click listener below
		// handles every tap.
		checkbox.setTouchable(Touchable.disabled);
		add(checkbox).right();

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DialogManager.getInstance().showConfirm(L.loc(L.DIALOG_PREMIUM_TITLE), L.loc(L.DIALOG_PREMIUM_MESSAGE, ShopProduct.Premium.getCredits(), ShopManager.getInstance()
					.getProduct(ShopProduct.Premium).getFormattedPrice()), L.loc(L.DIALOG_NO), L.loc(L.DIALOG_YES), null, dialog -> {
					dialog.startLoading();
					ShopManager.getInstance().purchaseProduct(ShopProduct.Premium, () -> {
						// The dialog is closed and visibility is checked again whenever the
						// callback runs, whatever the purchase result.
						dialog.endLoading();
						setVisible(!AccountData.getInstance().isPremium());
						DialogManager.getInstance().hideDialog();
					});
				});
			}
		});
	}

	@Override
	public void layout() {
		// Sizes are set before super.layout() so the table lays out its cells with them.
		label.setSizeX(0.4f, 0.3f);

		checkbox.setSizeX(-1, 1);

		super.layout();
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		label.setText(L.loc(L.MENU_ADS));
	}
}
