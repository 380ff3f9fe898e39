/*
 * Lists the shop items, each identified by the app's package name followed by its suffix. Credits
 * are per constant and mutable; ShopManager sets them from the shop.xml reward attribute, and they
 * stay 0 until then. fromId matches identifiers case-insensitively, returns null when nothing
 * matches and rejects a null id.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.AppConfig;

import org.robovm.pods.Util;

public enum ShopProduct {
    CoinTier1(".cointier1"),
    CoinTier2(".cointier2"),
    CoinTier3(".cointier3"),
    CoinTier4(".cointier4"),
    CoinTier5(".cointier5"),
    SkipLevel(".skiplevel"),
    Premium(".premium"),
    RemoveAds(".removeads");

    private final String id;
    private int credits;

    ShopProduct(String id) {
        this.id = id;
    }

    public static ShopProduct fromId(String id) {
        Util.requireNonNull(id, "id");
        for (ShopProduct product : values()) {
            if (id.equalsIgnoreCase(product.getIdentifier())) {
                return product;
            }
        }
        return null;
    }

    public int getCredits() {
        return credits;
    }

    public String getIdentifier() {
        return AppConfig.getInstance().getPackageName() + id;
    }

    protected void setCredits(int credits) {
        this.credits = credits;
    }
}
