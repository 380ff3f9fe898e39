/*
 * A notification popup that slides down from its resting spot, stays for a set time, slides back
 * and then reports completion. The constructor builds a layered card of shadow, back and front
 * images, plus an icon and a wrapping label. show fills these from the notification data, swaps in
 * a click handler and runs one action sequence that ends with the caller's callback. layout stacks
 * the back under the front and the shadow under the back, offset by fractions of their heights.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotificationPopup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

public class GameNotificationPopup extends BaseWidgetGroup implements AppNotificationPopup {

    // Members
    private final Image back;
    private final Image front;
    private final Image icon;
    private final Label label;
    private final Image shadow;

    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    public GameNotificationPopup() {
        setTouchable(Touchable.enabled);
        // Height is 8% of screen height; a 2000 px screen gives a 160 px popup.
        setSizeX(0.97f, Gdx.graphics.getHeight() * 0.08f);
        setPositionX(0.5f, 1.05f, Align.bottom);

        shadow = new Image("notification-shadow");
        addActor(shadow);

        // Same image as front; show tints the two differently, and layout shifts this copy down so
        // it shows as a lower edge.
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

        if (front != null) {
            front.setSizeX(1, 1);
            front.setPosition(0, 0);

            if (back != null) {
                back.setSizeX(1, 1);
                // Back sits below front by 5% of front height; with a 160 px front that is 8 px.
                back.setY(front.getY() - front.getHeight() * 0.05f);

                if (shadow != null) {
                    shadow.setSizeX(1.03f, 1.14f);
                    // Shadow is bottom-anchored 9% of the back's height below the back.
                    shadow.setPositionX(0.5f, back.getY() - back.getHeight() * 0.09f, Align.bottom);
                }
            }
        }

        icon.setSizeX(-1f, 0.7f);
        icon.setPositionX(0.05f, 0.5f, Align.left);

        label.setSizeX(0.8f, 0.6f);
        label.setLineHeight(getHeight() * 0.28f);
        // Label starts 2% of the popup width right of the icon's right edge, so the icon must be
        // placed first.
        label.setPositionX(icon.getX(Align.right) + getWidth() * 0.02f, 0.5f, Align.left);
    }

    @Override
    public void show(AppNotification.NotificationData data, Runnable callback) {
        // The spot the popup returns to is read at show time.
        float  startX = getX();
        float  startY = getY();

        label.setText(data.text);
        icon.setDrawable(data.style.iconDrawable);
        icon.setColor(data.style.iconColor);

        front.setColor(data.style.frontColor);
        back.setColor(data.style.backColor);

        // Drops the previous notification's click handler so a tap can't run an old action; with
        // no clickAction the popup ends up with no listeners.
        clearListeners();
        if (data.clickAction != null) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    data.clickAction.run();
                }
            });
        }

        // Keeps the popup clear of the top inset by 75% of it. A 2000 px screen with a 100 px
        // inset puts the top at 1960 - 75 = 1885 px.
        float safeMargin = Gdx.graphics.getSafeInsetTop() * 0.75f;

        // Drawn above its siblings during the slide.
        toFront();
        // The callback runs only after the full slide in, wait and slide out, about 1 s plus
        // data.duration.
        addAction(Actions.sequence(
                Actions.moveToAligned(startX, Gdx.graphics.getHeight() * 0.98f - safeMargin, Align.topLeft, 0.5f, Interpolation.sine),
                Actions.delay(data.duration),
                Actions.moveTo(startX, startY, 0.5f, Interpolation.sine),
                Actions.run(callback)
        ));
    }
}
