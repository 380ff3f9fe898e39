// Stand-in for the outside robopods billing library: a product of the catalog the game hands in.
package org.robovm.pods.billing;

import java.util.Locale;

public class Product
{
    private String identifier;
    private String title;
    private double price;
    private String currencyCode;
    private ProductType type = ProductType.CONSUMABLE;
    /**
     * Set once the store has answered a product request; not stored with a transaction.
     */
    private transient boolean available;

    /**
     * For deserialization of stored transactions.
     */
    private Product()
    {
    }

    Product(String identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getTitle()
    {
        return title;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    public double getPrice()
    {
        return price;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    /**
     * The float is read through its decimal text, so 0.99f gives 0.99.
     */
    void setPrice(float price, String currencyCode)
    {
        this.price = Double.parseDouble(Float.toString(price));
        this.currencyCode = currencyCode;
    }

    /**
     * For example "0.99 EUR".
     */
    public String getFormattedPrice()
    {
        return String.format(Locale.ROOT, "%.2f %s", price, currencyCode);
    }

    public ProductType getType()
    {
        return type;
    }

    void setType(ProductType type)
    {
        this.type = type;
    }

    public boolean isAvailable()
    {
        return available;
    }

    void setAvailable(boolean available)
    {
        this.available = available;
    }

    @Override
    public String toString()
    {
        return identifier;
    }
}
