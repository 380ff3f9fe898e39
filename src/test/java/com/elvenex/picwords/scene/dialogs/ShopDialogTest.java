/*
 * Checks the coins section of the shop dialog against the expected products. Rows 0 to 4 hold five
 * coin packs with their prices, row 5 the premium offer and row 6 restore purchases, eight rows in
 * all. Tapping row 7 leaves the buy page, after which the last row is titled Buy coins. Tapping
 * that row shows the buy page again, and the dialog is then hidden.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.openShop;
import static com.elvenex.picwords.billing.ShopTestSupport.row;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import org.junit.Test;

public class ShopDialogTest
{
    /**
     * Reads a Label field of a shop row on the render thread.
     */
    private static String text(Actor row, String label)
    {
        return run(() -> ((Label) field(row, label)).getText().toString());
    }

    @Test
    public void coinsSectionOpensTheBuyPageWithTheProductsOfShopXml()
    {
        menu();
        ShopDialog shop = openShop();
        // Index i of both arrays describes row i, so each pack is checked together with its price.
        String[] coins = {"100", "250", "700", "1600", "3500"};
        String[] prices = {"0.99 EUR", "1.99 EUR", "4.99 EUR", "9.99 EUR", "19.99 EUR"};
        for (int i = 0; i < coins.length; i++) {
            assertEquals(coins[i], text(row(shop, i), "title"));
            assertEquals(prices[i], text(row(shop, i), "price"));
        }
        assertEquals("Premium: no ads and 500 coins", text(row(shop, 5), "title"));
        assertEquals("3.99 EUR", text(row(shop, 5), "price"));
        assertEquals("Restore purchases", text(row(shop, 6), "title"));
        Array<Actor> rows = field(shop, "rows");
        assertEquals(8, (int) run(() -> rows.size));

        tap(row(shop, 7));
        // buyPageShown turning false shows that the tap on row 7 moved the dialog away from the
        // buy page.
        waitUntil(() -> !(Boolean) field(shop, "buyPageShown"), 5);
        // The rows array now ends with the row that leads back to the buy page.
        assertEquals("Buy coins", text(run(rows::peek), "title"));
        tap(run(rows::peek));
        waitUntil(() -> field(shop, "buyPageShown"), 5);
        // Hides the shop so later tests don't find it on the dialog stack.
        run(() -> DialogManager.getInstance().hideDialog());
    }
}
