/*
 * Applies a server-issued coupon reward to local player state. The reward type picks what changes
 * (credits, credits plus ad removal, or level), and the operation string picks whether the amount
 * replaces, adds to or subtracts from the current value. redeem returns the new value so callers
 * can report it to the player.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Coupon {
    private CouponType type;
    private int amount;
    private String operation;

    /**
     * Only the first letter of the trimmed, lowercased operation counts: s sets, i adds, d
     * subtracts, and null defaults to adding. Any other letter returns base unchanged. Example:
     * base 50, operand 20 and " Dec " become "dec" and yield 30.
     */
    private static long applyOperation(long base, long operand, String operation) {
        if (operation == null) {
            operation = "i";
        } else {
            operation = operation.trim().toLowerCase(Locale.ENGLISH);
        }

        long result = base;
        if (operation.startsWith("s")) {  // set
            result = operand;
        } else if (operation.startsWith("i")) { // add
            result = base + operand;
        } else if (operation.startsWith("d")) { // subtract
            result = base - operand;
        }
        return result;
    }

    public int getAmount() {
        return amount;
    }

    public CouponType getType() {
        // A null type reads as UNKNOWN, which redeem leaves untouched and for which it returns 0.
        return type == null ? CouponType.UNKNOWN : type;
    }

    public long redeem() {
        long result = 0;
        switch (getType()) {
            case COINS:
                result = applyOperation(PlayerProgress.getInstance().getAvailableCredits(), amount, operation);
                PlayerProgress.getInstance().setCredits((int) result);
                break;
            case PREMIUM:
                result = applyOperation(PlayerProgress.getInstance().getAvailableCredits(), amount, operation);
                PlayerProgress.getInstance().setCredits((int) result);
                AdManager.getInstance().removeAds();
                // Refreshes the shop only when it is open, so its contents reflect the new credits
                // and ad state.
                ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);
                if (dialog.isShown()) dialog.populate();
                break;
            case LEVEL:
                LevelProgress levelProgress = PlayerProgress.getInstance().getLevelProgress();
                result = (int) applyOperation(levelProgress.level(), amount, operation);
                levelProgress.setLevel((int) result);
                // Persists the level explicitly before syncing it with the account and changing
                // screens.
                PlayerProgress.getInstance().store();

                AccountData.getInstance().updateProgress(levelProgress); // force level sync with accounts

                if (ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen) { // if already in the main menu screen, just show the correct level
                    ScreenManager.getInstance().getScreen(MainMenuScreen.class).showCurrentLevel();
                } else {
                    ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The SerializedName values are the lowercase strings accepted for type; UNKNOWN has none.
     */
    public enum CouponType {
        UNKNOWN,
        @SerializedName("coins")
        COINS,
        @SerializedName("premium")
        PREMIUM,
        @SerializedName("level")
        LEVEL
    }
}
