/*
 * Bonus wheel screen where the player spins a wheel of reward values once and then collects the
 * result. startBonus loads the bonus atlas, builds the wheel and the flashing title banner, and
 * pushes the screen; setupStage adds the shared background, ad strip, stripes and the spin button.
 * A tap on the button or on the wheel goes through buttonClick, which first starts the spin and,
 * once the wheel stops, shows the reward, pops the screen and shows an interstitial ad. The reward
 * is picked and collected as soon as the spin starts, and the animation only lands the wheel on
 * it. Hiding the screen unloads the atlas and removes the wheel and banner, so the next startBonus
 * builds fresh ones.
 */
package com.elvenex.picwords.screens.bonus;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.progress.RewardBonus;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

public class BonusScreen extends BackgroundScreen
{
    private static final String BONUS_ATLAS_PATH = "img/bonus.atlas";

    private TextureAtlas atlas;
    private BonusBanner banner;
    private TextButton button;
    /**
     * Credits won by the spin; set in Wheel.spin and reset to 0 once shown.
     */
    private               int     reward;
    /**
     * True once the single spin has started, so the next tap collects instead of spinning again.
     */
    private               boolean spinned;
    private      Wheel   wheel;

    private void buttonClick()
    {
        // Taps are ignored while the wheel turns, so they neither collect nor restart it.
        if (!wheel.spinning)
        {
            if (!spinned)
            {
                spinned = true;
                wheel.spin();
                button.setDisabled(true);
            }
            else
            {
                // The notification appears only for a positive reward, and zeroing it afterwards
                // keeps it from repeating.
                if (reward > 0)
                {
                    NotificationUtils.showCreditsNotification(reward);
                    reward = 0;
                }
                ScreenManager.getInstance()
                             .popScreen();
                AdManager.getInstance()
                         .showInterstitial();
            }
        }
    }

    /**
     * Needs the atlas from loadAssets, so the wheel and banner can only be built after it.
     */
    private Drawable getDrawable(String key)
    {
        return new TextureRegionDrawable(atlas.findRegion(key));
    }

    private void loadAssets()
    {
        AssetManager assets = Assets.getInstance();
        assets.load(BONUS_ATLAS_PATH,
                TextureAtlas.class);
        // Synchronous load, so the atlas can be read on the next line.
        assets.finishLoading();
        atlas = Assets.getInstance()
                      .get(BONUS_ATLAS_PATH,
                                TextureAtlas.class);
    }

    private void setupBanner()
    {
        banner = new BonusBanner();
        addActor(banner);
    }

    private void setupButton()
    {
        button = new TextButton(null, "green");
        addActor(button);
        addLabel(button.getLabel());
        button.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor)
            {
                buttonClick();
            }
        });
    }

    private void setupWheel()
    {
        wheel = new Wheel();
        addActor(wheel);
    }

    private void unloadAssets()
    {
        AssetManager assets = Assets.getInstance();
        // The guard leaves the wheel and banner alone when the atlas is not loaded; removing them
        // lets startBonus add new ones next time.
        if (assets.isLoaded(BONUS_ATLAS_PATH))
        {
            assets.unload(BONUS_ATLAS_PATH);
            wheel.remove();
            banner.remove();
        }
    }

    @Override
    public void didHide()
    {
        super.didHide();
        unloadAssets();
    }

    @Override
    public boolean displaysNavigationBar()
    {
        return false;
    }

    @Override
    public boolean hasBannerAd()
    {
        return true;
    }

    @Override
    public void layout(int width, int height)
    {
        super.layout(width, height);

        int topInset = Gdx.graphics.getSafeInsetTop();
        int bottomInset = Gdx.graphics.getSafeInsetBottom();
        float topPadding = topInset;
        // Space kept free at the bottom: the raw banner height from AdManager plus the bottom safe
        // inset.
        float bottomPadding = hasBannerAd() ? AdManager.getInstance()
                                                       .getBannerHeight() + bottomInset : 0;

        if (wheel != null)
        {
            // The wheel takes 90% of the width but is sized by height instead if it would exceed
            // 55% of the screen height.
            wheel.setSizeX(0.9f, -1);
            if (wheel.getHeight() > (Gdx.graphics.getHeight() * 0.55f))
                wheel.setSizeX(-1, 0.55f);
            wheel.setPositionX(0.5f, 0.5f, Align.center);
            wheel.setOrigin(Align.center);
        }

        if (banner != null && wheel != null)
        {
            banner.setSizeRelative(0.9f, -1, wheel);
            // The banner's top sits at 98% of the screen height, moved down by the top safe inset.
            banner.setPositionX(0.5f, Gdx.graphics.getHeight() * 0.98f - topPadding, Align.top);
        }

        if (wheel != null)
        {
            button.setSizeX(0.6f, 0.12f);
            // The button's centre lies midway between the bottom space and the wheel's bottom
            // edge: with 100 kept free and the wheel at y 500, it sits at 100 + 200 = 300.
            button.setPositionX(0.5f,
                    bottomPadding + (wheel.getY() - bottomPadding) / 2f,
                    Align.center);
        }
    }

    @Override
    public void setupStage()
    {
        super.setupStage();

        setupStripes();
        setupButton();
    }

    public void startBonus()
    {
        // The spin flag is reset before the rebuild; loadAssets must run before setupWheel and
        // setupBanner because both take drawables from the atlas.
        spinned = false;
        loadAssets();
        setupWheel();
        setupBanner();
        layout();
        ScreenManager.getInstance()
                        .pushScreen(getClass());
        // The button shows the spin text until finishSpinning switches it to collect.
        button.setText(L.locU("bonus.spin"));
        banner.setText(L.locU("bonus.title"));
    }

    /**
     * Title banner above the wheel whose background swaps between two frames every half second.
     */
    private class BonusBanner extends BaseWidgetGroup
    {
        private static final float BACKGROUND_SWITCH_INTERVAL = 0.5f;

        private float backgroundSwitchTime;
        /**
         * True while background1 is showing; it starts true because the constructor sets
         * background1.
         */
        private       boolean firstBackgroundFrameShown = true;
        private final Drawable background1;
        private final Drawable background2;
        private       Label      label;

        public BonusBanner()
        {
            background1 = getDrawable("bonus-banner-1");
            background2 = getDrawable("bonus-banner-2");

            setBackground(background1);

            label = new Label(L.locU("bonus.title"), Align.center);
            addActor(label);
        }

        @Override
        public void act(float delta)
        {
            super.act(delta);

            // The timer resets to 0 rather than subtracting the interval, so leftover time is
            // dropped.
            backgroundSwitchTime += delta;
            if (backgroundSwitchTime >= BACKGROUND_SWITCH_INTERVAL)
            {
                backgroundSwitchTime = 0;
                // The compound XOR flips the flag and yields its new value, so the banner shows
                // background2, then background1, and so on.
                Drawable newBackground = (firstBackgroundFrameShown ^= true) ? background1 : background2;
                setBackground(newBackground);
            }
        }

        @Override
        public void layout()
        {
            super.layout();

            label.setSizeX(0.8f, 0.3f);
            label.setPositionX(0.5f, 0.5f, Align.center);
        }

        public void setText(String text)
        {
            label.fadeText(text);
        }

    }

    /**
     * Numbers disc that rotates inside a fixed frame, with a needle, centre cap and win overlay on
     * top; it plays one spin and hands the end back to the screen's button.
     */
    private class Wheel extends BaseWidgetGroup
    {
        private Image center;
        private Image needle;
        /**
         * Rotation amount, negative and in degrees travelled, at which the next needle tick plays.
         */
        private float nextSector;
        private             BaseWidgetGroup numbersWheel;
        private RotateByAction rotateAction;
        private WheelSection[] sections;
        private boolean spinning;
        /**
         * Resting rotation of the disc, which spin subtracts so that the landing angle is
         * absolute.
         */
        private float   startRotation;
        private Image winOverlay;

        public Wheel()
        {
            setBackground(getDrawable("bonus-wheel-bg"));
            // Transform is enabled so that the group and its children can rotate.
            setTransform(true);
            setupNumbersWheel();
            setupWinOverlay();
            setupCenter();
            setupNeedle();
            addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    buttonClick();
                }
            });
        }

        private void finishSpinning()
        {
            spinning = false;
            // Java's remainder keeps the sign, so after a clockwise spin this lies between -360
            // and 0.
            startRotation = numbersWheel.getRotation() % 360;
            winOverlay.addAction(Actions.fadeIn(0.5f, Interpolation.sineOut));
            button.setText(L.locU("bonus.collect"));
            button.setDisabled(false);
        }

        /**
         * One sector's angle, fixed at 360/16; the starting positions and needle ticks step by it,
         * and section labels use the same 22.5.
         */
        private final float SECTOR_DEGREES = 22.5f;

        private void setupCenter()
        {
            center = new Image(getDrawable("bonus-center"));
            addActor(center);
        }

        private void setupNeedle()
        {
            needle = new Image(getDrawable("bonus-needle"));
            addActor(needle);
        }

        private void setupNumbersWheel()
        {
            numbersWheel = new BaseWidgetGroup();
            numbersWheel.setTransform(true);
            numbersWheel.setBackground(getDrawable("bonus-wheel"));
            addActor(numbersWheel);

            // Random start on one of 16 sector boundaries, from 0 to 337.5 degrees.
            startRotation = SECTOR_DEGREES * MathUtils.random(0, 15);
            numbersWheel.setRotation(startRotation);

            RewardBonus rewardBonus = PlayerProgress.getInstance()
                                                       .getBonus();
            int[] sectors = rewardBonus.getBonusValues();

            sections = new WheelSection[sectors.length];
            for (int i = 0, n = sectors.length; i < n; i++)
            {
                WheelSection section = new WheelSection();
                section.setup(sectors[i], i);
                // Each section starts pointing straight up (90) and is turned clockwise by its
                // share of the circle; with 16 values, section i sits at 90 - 22.5 * i degrees.
                section.setRotation(-360f / n * i + 90);
                numbersWheel.addActor(section);
                sections[i] = section;
            }
        }

        private void setupWinOverlay()
        {
            winOverlay = new Image(getDrawable("bonus-wheel-win-overlay"));
            addActor(winOverlay);
            winOverlay.setAlpha(0);
        }

        @Override
        public void act(float delta)
        {
            super.act(delta);

            if (spinning)
            {
                //When spin we need to play needle animation after each sector, so we compute it here
                float progress = rotateAction.getTime() / rotateAction.getDuration();
                if (rotateAction.getInterpolation() != null)
                {
                    progress = rotateAction.getInterpolation()
                                           .apply(progress);
                }
                // How far the interpolated rotation has gone, negative because spin always turns
                // clockwise: its amount is below -720 for any start up to 337.5.
                float currentValue = progress * rotateAction.getAmount();
                // Each boundary crossed (first at -11.25, then every 22.5 degrees further) plays
                // the tick sound and kicks the needle to 30 degrees and back; at most one tick
                // plays per frame.
                if (currentValue <=  nextSector)
                {
                    nextSector -= SECTOR_DEGREES;
                    AudioManager.getInstance()
                                   .playSound("bonus_wheel_needle");

                    needle.clearActions();
                    needle.addAction(Actions.sequence(Actions.rotateTo(30.0f, 0.03f),
                            Actions.rotateTo(0, 0.08f, Interpolation.sine)));
                }
            }
        }

        @Override
        public void layout()
        {
            super.layout();

            numbersWheel.setSizeX(-1, 0.83f);
            numbersWheel.setPositionX(0.5f, 0.5f, Align.center);
            numbersWheel.setOrigin(Align.center);

            winOverlay.setSizeRelative(1, 1, numbersWheel);
            winOverlay.setPositionX(0.5f, 0.5f, Align.center);

            needle.setSizeX(-1, 0.1f);
            needle.setPositionX(0.5f, 0.93f, Align.center);
            // The pivot sits at 80% of the needle's height, so a kick swings the needle around a
            // point near its top.
            needle.setOrigin(needle.getWidth() / 2f,
                    needle.getHeight() * 0.8f);

            center.setSizeX(-1, 0.25f);
            center.setPositionX(0.5f, 0.5f, Align.center);

            for (WheelSection section : sections)
            {
                section.setSizeX(0.49f, 0.15f);
                // With its left edge at the wheel centre and its origin on the left, each rotated
                // section reaches outward like a spoke.
                section.setPositionX(0.5f, 0.5f, Align.left);
                section.setOrigin(Align.left);
            }
        }

        public void spin()
        {
            RewardBonus rewardBonus = PlayerProgress.getInstance()
                                                       .getBonus();
            int[] bonusValues = rewardBonus.getBonusValues();
            // The reward is drawn uniformly from the bonus values and collected at once, before
            // the wheel has moved.
            int pickedSector = MathUtils.random(0, bonusValues.length - 1);

            reward = bonusValues[pickedSector];
            rewardBonus.collectBonus(reward);

            // Three full clockwise turns, minus the current rotation, plus the picked sector's
            // share leave the disc at 360/n * picked modulo 360, so the picked section (at 90 -
            // 360/n * picked) ends pointing straight up. Example: n = 16, start 45 and picked 3
            // give -1080 - 45 + 67.5 = -1057.5, ending at -1012.5, which is 67.5 modulo 360.
            float deltaRotation = -1080 - startRotation + 360.0f / bonusValues.length * pickedSector;
            rotateAction = Actions.rotateBy(deltaRotation,
                                          5,
                                          Interpolation.fade);
            numbersWheel.addAction(Actions.sequence(rotateAction, Actions.run(() ->
            {
                finishSpinning();
            })));
            // The first tick comes half a sector into the turn, then one every full sector.
            nextSector = -SECTOR_DEGREES / 2;
            spinning = true;
        }
    }

    private static class WheelSection extends BaseWidgetGroup
    {
        private Label label;

        public WheelSection()
        {
            setTransform(true);
            label = new Label(Align.right, "bold");
            addActor(label);
        }

        @Override
        public void layout()
        {
            super.layout();

            label.setSizeX(0.7f, 0.5f);
            label.setPositionX(0.93f, 0.5f, Align.right);
        }

        public void setup(int value, int num)
        {
            label.setText(Integer.valueOf(value));
            label.setColor(num == 9 ? Color.BLACK : Color.WHITE);
            // With 16 sections the label's rotation cancels the section's: (90 - 22.5i) + (22.5i +
            // 90) = 180 for every label. Index 9 alone uses black text.
            label.setRotation(num * 22.5f + 90);
        }
    }
}
