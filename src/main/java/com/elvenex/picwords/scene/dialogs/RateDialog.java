/*
 * Shows a rating dialog where the player picks one to five stars and presses a button to rate the
 * app. Pressing with no star chosen shakes the star row. A rating of one or two first opens a text
 * prompt, and higher ratings go straight to doAppRate. On the first rating, doAppRate records it
 * in PlayerProgress, fires an event with the game flag and, except on iOS, registers a listener
 * that grants the Rate reward when the app resumes. It then opens the store page and hides the
 * dialog. willShow clears the star choice each time the dialog appears.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.AppRater;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.utils.AppUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

public class RateDialog extends Dialog {

    private Stars stars;
    private Label message;
    private TextButton button;

    /**
     * Set by the caller through setGame and passed to Events.ratedApp, without changing how the
     * dialog behaves.
     */
    private boolean game;

    @Override
    public void onLanguageChanged(Language newLanguage) {
        super.onLanguageChanged(newLanguage);
        // The Rate reward amount is passed as the format argument of the message text.
        message.setText(L.loc("dialog.rate.message", Earnable.Rate.getReward()));
        button.setText(L.loc("dialog.rate.button"));
    }

    @Override
    protected void setup() {
        stars = new Stars();

        message = new Label(Align.center, style.messageColor);
        message.setWrap(true);

        button = new TextButton(null, style.leftButtonStyle);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int rating = stars.getRating();
                // The rating stays -1 until a star is tapped, so a negative value means no choice
                // yet.
                if (rating < 0) {
                    // Skipping while actions run keeps repeated taps from stacking shakes. The
                    // center is read before the sequence starts, so every shake ends at the same
                    // place.
                    if (!stars.hasActions()) {
                        float centerX = stars.getX(Align.center);
                        float centerY = stars.getY(Align.center);
                        // For example, a row 500 wide gets a delta of 15 and moves to center-15,
                        // center+15, center-15 and back to center, at 0.1 s per step and 0.4 s in
                        // all.
                        float delta = stars.getWidth() * 0.03f;
                        stars.addAction(Actions.sequence(Actions.moveToAligned(centerX - delta, centerY, Align.center, 0.1f, Interpolation.sine),
                                Actions.moveToAligned(centerX + delta, centerY, Align.center, 0.1f, Interpolation.sine),
                                Actions.moveToAligned(centerX - delta, centerY, Align.center, 0.1f, Interpolation.sine),
                                Actions.moveToAligned(centerX, centerY, Align.center, 0.1f, Interpolation.sine))
                        );
                    }
                } else {
                    // Ratings of 1 or 2 ask for a reason first, and the loading state lasts until
                    // the prompt is answered or dismissed.
                    if (rating <= 2) {
                        startLoading();
                        Gdx.input.getTextInput(new Input.TextInputListener() {
                            // Cancelling and submitting follow the same path: end loading, then
                            // doAppRate.
                            @Override
                            public void canceled() {
                                endLoading();
                                doAppRate();
                            }

                            @Override
                            public void input(String text) {
                                endLoading();

                                doAppRate();

                            }
                        }, L.loc("dialog.rate.reason"), null, null);

                    } else {
                        doAppRate();
                    }

                }
            }
        });

        addActors(message, button, stars);
    }

    private void doAppRate() {
        // The progress flag, the event and the reward listener apply only to the first rating.
        // Later ratings still open the store and close the dialog.
        if (!PlayerProgress.getInstance().hasRatedApp()) {
            PlayerProgress.getInstance().setAppRated();

            Events.ratedApp(game);

            // No listener is registered on iOS, so this path grants no Rate reward there.
            if (Gdx.app.getType() != Application.ApplicationType.iOS) {
                Gdx.app.addLifecycleListener(RATE_LISTENER);
            }

        }

        AppRater.rateApp(AppUtils.getAppUrl());

        DialogManager.getInstance().hideDialog(this);
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Clears any stars picked on an earlier showing, so the rating starts at -1 again.
        stars.reset();
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.rate.title");
    }

    @Override
    public float getDialogHeight() {
        return 0.4f;
    }

    @Override
    public void layout() {
        super.layout();

        boolean landscape = SizeUtils.isLandscape();

        message.setSizeX(0.9f, 0.5f);
        // The message line height scales with screen height through the style's messageHeight
        // factor, unlike the fixed fractions used for the other sizes.
        message.setLineHeight(Gdx.graphics.getHeight() * style.messageHeight);
        message.setPositionX(0.5f, 0.63f, Align.center);

        stars.setSizeX(0.9f, 0.19f);
        stars.setPositionX(0.5f, 0.4f, Align.center);

        // Landscape uses the narrower width factor of 0.3 instead of 0.4.
        button.setSizeX(landscape ? 0.3f : 0.4f, 0.2f);
        button.setPositionX(0.5f, 0.06f, Align.bottom);
    }

    /**
     * Must be set before the player rates, because doAppRate reads it.
     */
    public void setGame(boolean game) {
        this.game = game;
    }

    /**
     * A row of five Star images holding the chosen rating, -1 for none. Each Star calls setRating
     * with its 1-based position when tapped.
     */
    private static class Stars extends Table {

        private final Star[] stars;
        private int rating;

        public Stars() {
            stars = new Star[5];
            rating = -1;

            // The expand defaults let the five cells share the row's space.
            defaults().expand();
            for (int i = 0; i < 5; i++) {
                stars[i] = new Star(this, i + 1);
                add(stars[i]);
            }
        }

        public int getRating() {
            return rating;
        }

        @Override
        public void layout() {
            // Star sizes are set before super.layout, so the table lays out its cells using the
            // updated sizes.
            for (Star s : stars) {
                s.setSizeX(-1, 1f);
            }
            super.layout();
        }

        @Override
        public void reset() {
            setRating(-1);
        }

        /**
         * Stars whose index is below the rating light up, so rating 3 activates indices 0 to 2 and
         * -1 activates none.
         */
        protected void setRating(int rating) {
            this.rating = rating;
            for (int i = 0; i < 5; i++) {
                stars[i].setActive(i < rating);
            }
        }
    }

    private static class Star extends Image {

        private static final Color ACTIVE_COLOR = new Color(193979647);
        private static final Color INACTIVE_COLOR = new Color(-1396320769);

        /**
         * The captured Stars row and rating tie each star's tap to its own position in the row.
         */
        public Star(final Stars stars, final int rating) {
            super("star");

            setActive(false);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    stars.setRating(rating);
                }
            });
        }

        protected void setActive(boolean active) {
            setColor(active ? ACTIVE_COLOR : INACTIVE_COLOR);
        }
    }


    @SuppressWarnings("unused")
    private static class Rating {
        private final String userId;
        // feedback
        private final String reason;
        private final int rating;
        private final Language language;
        private final String platform;

        /**
         * The language and platform are read at construction time from Localization and Gdx.app,
         * and the other fields come from the arguments.
         */
        public Rating(int rating, String reason, String userId) {
            this.language = Localization.getInstance().getLanguage();
            this.platform = Gdx.app.getType().name();
            this.rating = rating;
            this.reason = reason;
            this.userId = userId;
        }
    }


    /**
     * A single static listener. On the next resume it shows a credits notification with the result
     * of Earnable.Rate.earn() and then removes itself, so each registration grants the reward
     * once.
     */
    private static final LifecycleListener RATE_LISTENER = new LifecycleListener() {
        @Override
        public void pause() {
        }

        @Override
        public void resume() {
            NotificationUtils.showCreditsNotification(Earnable.Rate.earn());
            Gdx.app.removeLifecycleListener(RATE_LISTENER);
        }

        @Override
        public void dispose() {
        }
    };
}
