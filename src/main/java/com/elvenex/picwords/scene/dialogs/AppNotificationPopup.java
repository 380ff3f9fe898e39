/*
 * A sliding notification banner built from layered images, an icon and a wrapping label. `layout`
 * stacks the back and shadow images under the front one, then places the icon and label inside.
 * `show` fills these children from a `NotificationData`, swaps the click listener and runs a
 * slide-down, wait, slide-back sequence that ends with the caller's completion action.
 */
package com.elvenex.picwords.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.commons.scene.BaseWidgetGroup;
import com.elvenex.commons.scene.Image;
import com.elvenex.commons.scene.Label;
import com.elvenex.commons.scene.dialogs.Notification.NotificationData;
import com.elvenex.commons.scene.dialogs.NotificationPopup;

public class AppNotificationPopup extends BaseWidgetGroup implements NotificationPopup {
	private Image shadow;
	private Image back;
	private Image front;
	
	private Image icon;
	private Label label;
	
	/**
	 * Children are added in drawing order, so the shadow is drawn first and the label last, on
	 * top.
	 */
	public AppNotificationPopup() {
		setTouchable(Touchable.enabled);
		setSizeX(0.95f, 0.08f);
		setPositionX(0.5f, 1.05f, Align.bottom);
		
		shadow = new Image("notification-shadow");
		addActor(shadow);
		
		back = new Image("notification-front");
		addActor(back);
		
		front = new Image("notification-front");
		addActor(front);
		
		icon = new Image();
		addActor(icon);
		
		label = new Label(Align.left, Color.BLACK);
		label.setWrap(true);
		addActor(label);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// Each layer is placed from the one above it, so the front goes first, then the back, then
		// the shadow.
		if (front != null) {
			front.setSizeX(1, 1);
			front.setPosition(0, 0);
			
			if (back != null) {
				back.setSizeX(1, 1);
				// The back drops by 5% of the front's height, e.g. a front 100 high at y 0 puts
				// the back at y -5.
				back.setY(front.getY() - (front.getHeight() * 0.05f));
				
				if (shadow != null) {
					shadow.setSizeX(1.03f, 1.14f);
					shadow.setPositionX(0.5f, back.getY() - back.getHeight() * 0.09f, Align.bottom);
				}
			}
		}
		icon.setSizeX(-1, 0.7f);
		icon.setPositionX(0.05f, 0.5f, Align.left);
		
		label.setSizeX(0.8f, 0.6f);
		label.setMaxHeight(getHeight() * 0.28f);
		// The label starts 2% of the popup's width to the right of the icon's right edge.
		label.setPositionX(icon.getX(Align.right) + getWidth() * 0.02f, 0.5f, Align.left);
	}
	
	@Override
	public void show(NotificationData data, final Runnable completeAction) {
		// The start point is saved so the return move ends exactly where the popup began.
		float startX = getX();
		float startY = getY();
		
		label.setText(data.text);
		icon.setDrawable(data.iconDrawable);
		icon.setColor(data.iconColor);
		
		front.setColor(data.frontColor);
		back.setColor(data.backColor);
		

		// This removes every listener on the group, including the one from the previous `show`, so
		// an older `clickAction` cannot fire again.
		clearListeners();
		if (data.clickAction != null) {
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					data.clickAction.run();
				}
			});
		}
		
		toFront();
		
		// The popup moves down by twice its height in 0.5 s, waits `data.duration` seconds and
		// moves back in 0.5 s. For a 3-second notification, `completeAction` runs after about 4 s.
		addAction(Actions.sequence(
				Actions.moveTo(startX, startY - (2 * getHeight()), 0.5f, Interpolation.sine),
				Actions.delay(data.duration),
				Actions.moveTo(startX, startY, 0.5f, Interpolation.sine),
				Actions.run(completeAction)));
	}
}
