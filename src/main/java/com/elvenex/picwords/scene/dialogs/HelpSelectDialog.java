/*
 * A dialog offering three paid helps for the current level, plus a row of buttons that share a
 * request for help. setup builds a table of HelpButtons, one per help type, and a second table
 * with a caption over one ShareButton per network. layout sizes both tables, onLanguageChanged
 * sets the caption text, and willShow refreshes each help's availability before display. A help
 * click checks the player's credits against the configured cost and then either applies the help
 * or opens the shop. A share click shows loading until the share result returns, then closes the
 * dialog.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Cell;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.HelpType;
import com.elvenex.picwords.social.SocialManager;

import java.util.Locale;

import org.robovm.pods.mobile.SocialNetwork;

public class HelpSelectDialog extends Dialog {

    // Static
    private static final boolean ASK_FRIENDS_ENABLED = true;
    /**
     * This order is the left-to-right order of the share buttons.
     */
    private static final SocialNetwork[] SHARE_NETWORKS = {
            SocialNetwork.Facebook,
            SocialNetwork.Twitter,
            SocialNetwork.WhatsApp,
            SocialNetwork.SMS,
            SocialNetwork.Other
    };

    // Members
    private Table buttons;
    private Table askFriendsSection;
    private Label askFriends;
    private Array<ShareButton> shareButtons;
    private HelpButton help1, help2, help3;

    //----------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //----------------------------------------------------------------------------------------------
    private void setupAskFriendsSection() {
        addActor(askFriendsSection = new Table());
        askFriendsSection.defaults().expand();

        // The cell is kept so its colspan can be set once the button count is known.
        Cell cell = askFriendsSection.add(askFriends = new Label(Align.center, Color.WHITE));

        askFriendsSection.row();

        shareButtons = new Array<>();
        for (final SocialNetwork network : SHARE_NETWORKS) {
            ShareButton button = new ShareButton(network);
            shareButtons.add(button);

            askFriendsSection.add(button);
        }
        // With five networks the caption spans five columns and sits over the whole button row.
        cell.colspan(shareButtons.size);
    }

    private void setupButtons() {
        addActor(buttons = new Table());
        // The gap between rows is given relative to height through Value.percentHeight.
        buttons.defaults().space(Value.percentHeight(0.05f));

        // Each help sits on its own row, stacked top to bottom in this order.
        buttons.add(help1 = new HelpButton(HelpType.SOLVE_FIRST_LETTER));
        buttons.row();

        buttons.add(help2 = new HelpButton(HelpType.SOLVE_RANDOM_LETTER));
        buttons.row();

        buttons.add(help3 = new HelpButton(HelpType.REMOVE_WRONG_LETTERS));
    }

    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    @Override
    public float getDialogHeight() {
        return 0.7f;
    }

    @Override
    public float getDialogWidth() {
        return 0.95f;
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.help.title");
    }

    @Override
    public void layout() {
        super.layout();

        buttons.setSizeX(0.95f, 0.63f);
        buttons.setPositionX(0.5f, 0.88f, Align.top);

        askFriendsSection.setSizeX(0.95f, 0.2f);
        askFriendsSection.setPositionX(0.5f, 0.05f, Align.bottom);

        help1.setSizeX(0.95f, 0.30f);
        help2.setSizeX(0.95f, 0.30f);
        help3.setSizeX(0.95f, 0.30f);

        askFriends.setSizeX(0.7f, 0.15f);

        for (final ShareButton button : shareButtons) {
            button.setSizeX(0.15f, -1f);
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // The caption's text is set here and nowhere else in this class.
        askFriends.setText(L.loc("dialog.help.ask_friends"));
    }

    @Override
    protected void setup() {
        // Buttons are built before the share section; layout later reads fields from both.
        setupButtons();
        setupAskFriendsSection();
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Availability is rechecked every time the dialog is about to show, since game state can
        // change between showings.
        help1.checkAvailability();
        help2.checkAvailability();
        help3.checkAvailability();
    }

    //----------------------------------------------------------------------------------------------
    // INNER CLASSES
    //----------------------------------------------------------------------------------------------
    private static class HelpButton extends Button {

        // Members
        private final HelpType helpType;
        private CreditsSection creditsSection;
        private String langKey;
        private Label label;
        private Image icon;

        //------------------------------------------------------------------------------------------
        // PRIVATE METHODS
        //------------------------------------------------------------------------------------------
        private void setup() {
            String iconName = null;
            langKey = null;

            // Only these three types set a key and an icon; any other type leaves both null.
            switch (helpType) {
                case SOLVE_FIRST_LETTER:
                    langKey = "dialog.help.first_letter";
                    iconName = "icon-help-first-letter";
                    break;

                case SOLVE_RANDOM_LETTER:
                    langKey = "dialog.help.random_letter";
                    iconName = "icon-help-random-letter";
                    break;

                case REMOVE_WRONG_LETTERS:
                    langKey = "dialog.help.remove_wrong_letters";
                    iconName = "icon-help-remove-wrong-letters";
                    break;
            }

            addActor(icon = new Image(iconName));

            addActor(label = new Label(Align.center, Color.WHITE));

            // The label shows the cost read at construction; the click handler rereads it, so the
            // two can differ if the config value changes later.
            creditsSection = new CreditsSection(RemoteConfig.getInstance().getCost(helpType.getPurchasable()));
            addActor(creditsSection);

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    // Cost is read at click time. Credits equal to the cost are enough: 10 credits
                    // against a cost of 10 passes.
                    int cost = RemoteConfig.getInstance().getCost(helpType.getPurchasable());

                    if (PlayerProgress.getInstance().getAvailableCredits() >= cost) {
                        // The dialog is hidden before the help is applied.
                        DialogManager.getInstance().hideDialog();
                        GameManager.getInstance().useHelp(helpType);
                    } else {
                        // Without enough credits, the shop dialog opens and an info notification
                        // asks for more coins.
                        DialogManager.getInstance().showDialog(ShopDialog.class);
                        NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.error.need_more_coins"));
                    }
                }
            });
        }

        //------------------------------------------------------------------------------------------
        // PUBLIC METHODS
        //------------------------------------------------------------------------------------------
        public HelpButton(HelpType helpType) {
            super("blue");
            this.helpType = helpType;
            setup();
        }

        /**
         * Game-state check through canUseHelp, separate from the credit check done on click.
         */
        public void checkAvailability() {
            boolean available = GameManager.getInstance().canUseHelp(helpType);
            // Unavailable buttons dim to dark grey across the button, icon, label and credits
            // section.
            Color color = available ? Color.WHITE : Color.DARK_GRAY;

            setDisabled(!available);

            setColor(color);
            icon.setColor(color);
            label.setColor(color);

            creditsSection.setAvailable(available);
        }

        @Override
        public void layout() {
            super.layout();

            icon.setSizeX(-1f, 0.45f);
            icon.setPositionX(0.1f, 0.9f, Align.topLeft);

            label.setSizeX(0.8f, 0.18f);
            label.setPositionX(0.5f, 0.18f, Align.bottom);

            creditsSection.setSizeX(0.22f, 0.37f);
            creditsSection.setPositionX(0.92f, 0.87f, Align.topRight);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            // langKey comes from setup; the label text follows the current language.
            label.setText(L.loc(langKey));
        }

        //------------------------------------------------------------------------------------------
        // INNER CLASSES
        //------------------------------------------------------------------------------------------
        private static class CreditsSection extends BaseWidgetGroup {

            // Members
            private final Image coins;
            private final Label label;

            //--------------------------------------------------------------------------------------
            // PUBLIC METHODS
            //--------------------------------------------------------------------------------------
            public CreditsSection(int cost) {
                setBackground("help-credits-inset");

                coins = new Image("icon-coins");
                addActor(coins);

                // The cost is shown as plain digits in bold orange.
                label = new Label(String.valueOf(cost), Align.center, Color.ORANGE, "bold");
                addActor(label);
            }

            @Override
            public void layout() {
                super.layout();

                coins.setSizeX(-1f, 0.82f);
                coins.setPositionX(0.3f, 0.47f, Align.center);

                label.setSizeX(0.5f, 0.5f);
                label.setPositionX(0.7f, 0.48f, Align.center);
            }

            public void setAvailable(boolean available) {
                setColor(available ? Color.WHITE : Color.DARK_GRAY);
                coins.setColor(available ? Color.WHITE : Color.DARK_GRAY);
                label.setColor(available ? Color.WHITE : Color.DARK_GRAY);
            }
        }
    }

    /**
     * Not static, so it can reach the enclosing dialog's loading state.
     */
    private class ShareButton extends Button {

        public ShareButton(final SocialNetwork network) {
            // Style name comes from the lowercased network name: Facebook gives "shop-facebook"
            // and SMS gives "shop-sms", while Other uses "shop-share". Locale.ENGLISH keeps the
            // lowercasing independent of the device locale.
            super(network != SocialNetwork.Other ? "shop-" + network.name().toLowerCase(Locale.ENGLISH) : "shop-share");
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The share text is localized with the current level passed as its argument.
                    String msg = L.loc("share.help", GameManager.getInstance().getCurrentLevel());

                    HelpSelectDialog.this.startLoading();
                    // Loading stays on until the share callback runs; the callback ends loading
                    // and hides the dialog whatever the result.
                    SocialManager.getInstance().share(network, msg, false, result -> {
                        HelpSelectDialog.this.endLoading();
                        DialogManager.getInstance().hideDialog();
                    });
                }
            });
        }
    }
}
