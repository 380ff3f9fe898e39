/*
 * Loads the shop catalogue from the internal shop.xml asset when constructed, filling the shared
 * enum data for products, purchasables and earnables in that order and remembering which products
 * are marked best price and best seller. Entries whose id matches no constant are ignored. Because
 * loading happens in the constructor, any later refreshProductData call overlays settings values
 * on the XML prices and rewards.
 */
package com.elvenex.picwords.shop;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class ShopProducts {
    protected ShopProduct bestPrice;
    protected ShopProduct bestSeller;

    protected ShopProducts() {
        // read products data from xml file
        try {
            // A parse failure is only printed, so the shop keeps whatever data was read before it.
            read(Gdx.files.internal("shop.xml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void read(FileHandle dataFile) throws IOException {
        XmlReader reader = new XmlReader();
        Element root = reader.parse(dataFile);

        // read products
        Element products = root.getChildByName("products");
        readProducts(products);

        // read purchasables
        Element purchasables = root.getChildByName("purchasables");
        readPurchasables(purchasables);

        // read earnables
        Element earnables = root.getChildByName("earnables");
        readEarnables(earnables);
    }

    private void readEarnables(Element earnables) {
        for (Element earnableData : earnables.getChildrenByName("product")) {
            Earnable earnable = Earnable.findById(earnableData.get("id"));
            if (earnable != null) {
                earnable.read(earnableData);
            }
        }
    }

    private void readProducts(Element products) {
        // Each listed product is compared against these ids; because of the else-if, a product
        // named by both becomes only bestPrice.
        String bestPriceId = products.get("bestPrice");
        String bestSellerId = products.get("bestSeller");
        for (Element productData : products.getChildrenByName("product")) {
            ShopProduct product = ShopProduct.findById(productData.get("id"));
            if (product != null) {
                product.read(productData);

                // find best price & seller
                if (product.getId().equals(bestPriceId)) {
                    bestPrice = product;
                } else if (product.getId().equals(bestSellerId)) {
                    bestSeller = product;
                }
            }
        }
    }

    private void readPurchasables(Element purchasables) {
        for (Element purchasableData : purchasables.getChildrenByName("product")) {
            Purchasable purchasable = Purchasable.findById(purchasableData.get("id"));
            if (purchasable != null) {
                purchasable.read(purchasableData);
            }
        }
    }

    /**
     * Settings override only non-zero values, so XML values remain for any setting left empty.
     */
    protected void refreshProductData() {
        Purchasable.readDataFromSettings();
        Earnable.readDataFromSettings();
    }
}
