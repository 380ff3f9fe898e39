/*
 * Lists the helps that can be bought with credits, each keyed by a string id. Prices are loaded
 * from XML by ShopProducts through read and may then be replaced from settings by
 * readDataFromSettings, with the most recent call winning; both write shared state on the enum
 * constants.
 */
package com.elvenex.picwords.shop;

import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.settings.SettingsManager;

public enum Purchasable {
    LetterHelp("com.elvenex.picwords.help.letter"),
    FlashHelp("com.elvenex.picwords.help.flash"),
    HelpFirstLetter("com.elvenex.picwords.help.firstletter"),
    HelpRandomLetter("com.elvenex.picwords.help.randomletter"),
    HelpRemoveWrongLetters("com.elvenex.picwords.help.removewrongletters"),;

    private final String id;
    private String name;
    private int price;

    Purchasable(String id) {
        this.id = id;
    }

    /**
     * Returns null for an unknown id, which the XML reader skips.
     */
    public static Purchasable findById(String id) {
        for (Purchasable p : Purchasable.values()) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    protected static void readDataFromSettings() {
        updatePrice(Purchasable.HelpFirstLetter, SettingsManager.Setting.CreditsHelpFirstLetter);
        updatePrice(Purchasable.HelpRandomLetter, SettingsManager.Setting.CreditsHelpRandomLetter);
        updatePrice(Purchasable.HelpRemoveWrongLetters, SettingsManager.Setting.CreditsHelpRemoveWrongLetters);
        updatePrice(Purchasable.LetterHelp, SettingsManager.Setting.CreditsHelpLetter);
        updatePrice(Purchasable.FlashHelp, SettingsManager.Setting.CreditsHelpFlash);
    }

    private static void updatePrice(Purchasable purchasable, SettingsManager.Setting setting) {
        Integer price = (Integer) PicWordsGame.settings.get(setting);
        // Null or zero keeps the current price, so a setting of 0 never makes a help free; a
        // setting of 30 replaces an XML price of 20.
        if (price != null && price != 0) {
            purchasable.price = price;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    protected void read(Element data) {
        // Unlike Earnable.read these lookups have no default, so an entry lacking name or price
        // makes libGDX throw.
        this.name = data.get("name");
        this.price = data.getInt("price");
    }
}
