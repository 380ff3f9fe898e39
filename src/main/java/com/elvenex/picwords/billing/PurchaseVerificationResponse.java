/*
 * Fields returned by the server after verifying a purchase.
 */
package com.elvenex.picwords.billing;

public class PurchaseVerificationResponse {
	public String bundleId;
	public String transactionId;
	public String productId;
	public long purchaseDate;
}
