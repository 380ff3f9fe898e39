/*
 * Lists the three hint kinds; each one pairs the Purchasable that GameManager.usedHelp charges
 * with a fixed key string.
 */
package com.elvenex.picwords.screens.game;

import com.elvenex.picwords.billing.Purchasable;

public enum HelpType {
    SOLVE_FIRST_LETTER(Purchasable.HelpFirstLetter, "first-letter"),
    SOLVE_RANDOM_LETTER(Purchasable.HelpRandomLetter, "random-letter"),
    REMOVE_WRONG_LETTERS(Purchasable.HelpRemoveWrongLetters, "remove-wrong-letters");

    private final Purchasable purchasable;
    private final String key;

    private HelpType(Purchasable purchasable, String key) {
        this.purchasable = purchasable;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Purchasable getPurchasable() {
        return purchasable;
    }
}
