/*
 * Shows a round bonus button whose label either says the bonus is ready or counts down the time
 * left. Every half second of act time it reads the remaining bonus time from PlayerProgress. It
 * then switches between a ready look, with a white, spinning icon, and a waiting look, with gray,
 * still icons and a countdown. A click starts the bonus on BonusScreen when it is ready or debug
 * mode is on; otherwise it shows an info notification with the formatted wait. The label is
 * exposed through getLabel so the owner can register it, and its visibility follows the group's.
 */
package com.elvenex.picwords.screens.menu;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.TimeFormatUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.bonus.BonusScreen;

public class BonusButton extends BaseWidgetGroup {

    private static final float ROTATION_DURATION = 3f;
    /**
     * 500 / 1000f is half a second between refreshes of the label text and icon state.
     */
    private static final float BONUS_UPDATE_INTERVAL = 500 / 1000f;

    /**
     * Starting at the full interval makes the first act call refresh at once instead of after half
     * a second.
     */
    private float bonusUpdateTimer = BONUS_UPDATE_INTERVAL;

    // Middle circle with the icon
    private final BaseWidgetGroup button = new BaseWidgetGroup();
    private final Image icon;
    private final Image coins;
    private final Label label;

    public BonusButton() {
        // Create the middle button
        button.setBackground("bg-inset-circle");
        button.setTouchable(Touchable.enabled);
        addActor(button);

        // Mid icon
        icon = new Image("icon-bonus");
        // With the icon not touchable, touches on it go to the inset circle underneath rather than
        // stopping at the icon.
        icon.setTouchable(Touchable.disabled);
        button.addActor(icon);

        // Small coins
        coins = new Image("icon-coins");
        button.addActor(coins);

        // Label
        label = new Label(Align.center);
        addActor(label);

        // The listener sits on the whole group, so clicks on the label also count.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Debug.isDebugMode() || PlayerProgress.getInstance().getBonus().isBonusReady()) {
                    ScreenManager.getInstance().getScreen(BonusScreen.class).startBonus();
                } else {
                    String bonusTime = TimeFormatUtils.formatTime(PlayerProgress.getInstance().getBonus().getRemainingBonusTime(), 3);
                    NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.error.bonus", bonusTime));
                }
            }
        });
    }

    private void updateText() {
        long remainingTime = PlayerProgress.getInstance().getBonus().getRemainingBonusTime();

        // Zero remaining time is the ready state.
        if (remainingTime == 0) {
            label.setText(L.locU("menu.bonus"));

            // updateText runs every half second, so the rotation is only added when none is
            // running, or forever actions would stack and spin faster. needsLayout must be false
            // so the centre origin uses the icon's laid-out size.
            if (icon.getActions().size == 0 && !icon.needsLayout()) {
                icon.setOrigin(Align.center);
                icon.setColor(Color.WHITE);
                coins.setColor(Color.WHITE);
                icon.addAction(Actions.forever(Actions.rotateBy(360, ROTATION_DURATION)));
            }
        } else {
            label.setText(TimeFormatUtils.formatTime(remainingTime, 3));
            // Clearing actions stops the forever rotation and leaves the icon at whatever angle it
            // had reached.
            icon.clearActions();
            icon.setColor(Color.GRAY);
            coins.setColor(Color.GRAY);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        bonusUpdateTimer += delta;
        if (bonusUpdateTimer >= BONUS_UPDATE_INTERVAL) {
            // The timer is reset to zero rather than reduced by the interval, so leftover time is
            // dropped: after 0.52 seconds it restarts at 0, and refreshes never come faster than
            // every 0.5 seconds.
            bonusUpdateTimer = 0f;
            updateText();
        }
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void layout() {
        button.setSizeX(1f, -1);
        button.setPositionX(0.5f, 1, Align.top);

        icon.setSizeRelative(0.9f, -1, button);
        icon.setPositionRelative(0.5f, 0.5f, Align.center, button);

        coins.setSizeRelative(0.4f, -1, button);
        coins.setPositionRelative(0f, 0f, Align.bottomLeft, button);

        label.setSizeRelative(3f, 0.15f, this);
        label.setPositionX(0.5f, 0, Align.bottom);

        super.layout();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The label is toggled along with the group, so hiding the button also hides its text.
        label.setVisible(visible);
    }

}
