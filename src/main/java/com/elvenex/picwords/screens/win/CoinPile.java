/*
 * Draws a stack of coin images over a shadow and makes them hop from time to time. The constructor
 * adds the shadow first and then the coins as children. Layout stacks each coin a third of its
 * height above the one below it. act counts elapsed time and then starts a hop on every coin, with
 * the top coin hopping highest and wobbling. Each hop ends at the position the coin had when the
 * hop began, so layout and animation share only the coin positions.
 */
package com.elvenex.picwords.screens.win;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.scene.BaseActor;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class CoinPile extends BaseWidgetGroup {

    /**
     * Seconds between two hops. Because animationTime starts at 2, the first hop comes 2 seconds
     * after the pile starts acting and later hops come every 4 seconds.
     */
    private static final float ANIMATION_INTERVAL = 4f;

    /**
     * Ordered bottom to top: index 0 sits lowest, and the last index is the top coin that gets the
     * larger hop.
     */
    private Image[] coins;
    private float animationTime = 2f;

    /**
     * Creates a new CoinPile which shows a little animated
     * pile of coins.
     * @param coinAmount the amount of coins to generate
     */
    public CoinPile(int coinAmount) {
        // The shadow is added before the coins so it is drawn beneath them.
        setupShadow();
        setupCoins(coinAmount);
    }

    private void layoutCoins() {
        for (int i = 0; i < coins.length; i++) {
            coins[i].setSizeX(0.48f, -1);
            // Coins must be placed in index order because each later coin reads the Y of the coin
            // below it and adds a third of its own height, so the coins overlap.
            if (i == 0) {
                coins[i].setPositionX(0.5f, 0.27f, Align.bottom);
            } else {
                coins[i].setPositionX(0.5f, coins[i - 1].getY() + coins[i].getHeight() * 0.33f, Align.bottom);
            }
        }
    }

    private void setupCoins(int coinAmount) {
        coins = new Image[coinAmount];
        for (int i = 0; i < coinAmount; i++) {
            Image coin = new Image("coin-large");
            addActor(coin);
            coins[i] = coin;
        }
    }

    private void setupShadow() {
        BaseActor shadow = new Image("coin-shadow");
        shadow.setSizeRelative(1, -1, this);
        shadow.setPositionRelative(0.5f, 0, Align.bottom, this);
        addActor(shadow);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Play a coin animation from time to time
        animationTime += delta;
        if (animationTime >= ANIMATION_INTERVAL) {
            animationTime = 0;

            float heightUp = Gdx.graphics.getHeight() * 0.1f;
            float heightMinUp = Gdx.graphics.getHeight() * 0.01f;
            float heightMaxUp = Gdx.graphics.getHeight() * 0.05f;

            for (int i = 0; i < coins.length; i++) {
                // The hop height grows with the index along a sine-in curve, from 1% to 5% of the
                // screen height. For 5 coins, t is 0, 0.25, 0.5 and 0.75 for the lower four. With
                // a single coin t is 0/0, but that coin takes the last-coin branch and never uses
                // this value.
                float coinUpHeight = Interpolation.sineIn.apply(heightMinUp, heightMaxUp, i / (float) (coins.length - 1));
                // Only the top coin uses tilt. For 5 coins it is 4/5 = 0.8, so that coin rotates
                // to -8 degrees, then to 4, then back to 0.
                float tilt = i / (float) coins.length;

                // The last coin gets special treatment
                if (i == coins.length - 1) {
                    // The top coin rises 10% of the screen height and falls back with a bounce,
                    // while the wobble runs in parallel.
                    coins[i].addAction(Actions.parallel(
                            Actions.sequence(
                                    Actions.moveBy(0, heightUp, 0.3f, Interpolation.pow2Out),
                                    Actions.moveTo(coins[i].getX(), coins[i].getY(), 0.5f, Interpolation.bounceOut)),
                            Actions.sequence(
                                    Actions.delay(0.05f),
                                    Actions.rotateTo(-10f * tilt, 0.2f, Interpolation.sine),
                                    Actions.rotateTo(5f * tilt, 0.2f, Interpolation.sine),
                                    Actions.rotateTo(0f, 0.2f, Interpolation.sine))
                    ));
                } else {
                    coins[i].addAction(Actions.sequence(
                            Actions.moveBy(0, coinUpHeight, 0.2f, Interpolation.pow2Out),
                            Actions.moveTo(coins[i].getX(), coins[i].getY(), 0.5f, Interpolation.bounceOut)
                    ));
                }
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        // Coins are restacked after the group's own layout, so they follow the pile's current
        // size.
        layoutCoins();
    }
}
