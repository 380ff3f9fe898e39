// Stand-in for the outside robopods billing library: one purchase of a product, as the store reports it.
package org.robovm.pods.billing;

import java.util.Date;

public class Transaction
{
    private String identifier;
    private Product product;
    private String receipt;
    private String signature;
    private String token;
    /**
     * Kept as epoch milliseconds so the transaction serializes as plain fields.
     */
    private long time;

    /**
     * For deserialization of stored transactions.
     */
    private Transaction()
    {
    }

    Transaction(String identifier, Product product, String receipt, String signature, String token, long time)
    {
        this.identifier = identifier;
        this.product = product;
        this.receipt = receipt;
        this.signature = signature;
        this.token = token;
        this.time = time;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public Product getProduct()
    {
        return product;
    }

    public String getReceipt()
    {
        return receipt;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getToken()
    {
        return token;
    }

    public Date getDate()
    {
        return new Date(time);
    }

    @Override
    public String toString()
    {
        return identifier + " (" + product + ")";
    }
}
