// Stand-in for the outside robopods billing library: the products the game sells, keyed by identifier.
package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductCatalog
{
    /**
     * newProduct starts a product; the setters after it fill that product.
     */
    public static class Builder
    {
        private final Map<String, Product> products = new LinkedHashMap<>();
        private Product current;

        public Builder newProduct(String identifier)
        {
            current = new Product(identifier);
            products.put(identifier, current);
            return this;
        }

        public Builder setTitle(String title)
        {
            current.setTitle(title);
            return this;
        }

        public Builder setPrice(float price, String currencyCode)
        {
            current.setPrice(price, currencyCode);
            return this;
        }

        public Builder setType(ProductType type)
        {
            current.setType(type);
            return this;
        }

        public ProductCatalog build()
        {
            return new ProductCatalog(new LinkedHashMap<>(products));
        }
    }

    private final Map<String, Product> products;

    private ProductCatalog(Map<String, Product> products)
    {
        this.products = products;
    }

    /**
     * Null for an identifier that is not in the catalog.
     */
    public Product getProduct(String identifier)
    {
        return products.get(identifier);
    }

    List<Product> getProducts()
    {
        return new ArrayList<>(products.values());
    }
}
