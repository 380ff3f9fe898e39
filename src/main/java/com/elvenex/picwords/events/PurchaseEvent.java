/*
 * Analytics payload for a purchase. It copies price, currency code, title and identifier from the
 * transaction's product, and adds the country code, current level, app version and remaining
 * credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.Localization;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.billing.Transaction;

@SuppressWarnings("UnusedDeclaration")
class PurchaseEvent {

    /**
     * Kept on the object but marked transient; all the reported product data is copied into the
     * public fields below.
     */
    private transient final Transaction transaction;
    /**
     * The annotated fields are reported under the names itemPrice, currency, itemName and itemId.
     */
    @EventParameterName("itemPrice")
    public final double price;
    @EventParameterName("currency")
    public final String currency;
    @EventParameterName("itemName")
    public final String productName;
    @EventParameterName("itemId")
    public final String productId;
    public final String countryCode;
    public final String level;
    public final String appVersion;
    public final int remainingCredits;

    /**
     * transaction and its product must be non-null, because four fields are read from the product
     * here.
     */
    public PurchaseEvent(Transaction transaction) {
        this.transaction = transaction;
        this.price = transaction.getProduct().getPrice();
        this.currency = transaction.getProduct().getCurrencyCode();
        this.productName = transaction.getProduct().getTitle();
        this.productId = transaction.getProduct().getIdentifier();
        this.countryCode = Localization.getInstance().getCountryCode();
        this.level = Events.getLevelNameForEvents();
        this.appVersion = AppConfig.getInstance().getAppVersion();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}
