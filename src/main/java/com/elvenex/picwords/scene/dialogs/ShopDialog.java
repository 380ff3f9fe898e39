/*
 * A shop dialog that stacks tappable rows in a single table and shows one of two pages: a buy page
 * of in-app purchase rows, and an earn page of free-coin actions such as videos, offer walls and
 * social sharing. Each call to populate(boolean) throws away every row and separator and rebuilds
 * the chosen page. The switch row at the bottom of each page rebuilds the other page. Purchase,
 * restore and social callbacks call populate(), which rebuilds whichever page was shown last.
 * willShow asks the store for product data and opens on the buy page. getDialogHeight and layout
 * both walk the rows list that populate fills.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.facebook.invite.FacebookInviteListener;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.social.SocialManager;

import java.util.Locale;
import java.util.Set;

import com.badlogic.gdx.graphics.Colors;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.billing.Product;
import org.robovm.pods.mobile.SocialNetwork;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ShopDialog extends Dialog {

    /**
     * Looked up once, when the class is initialized, so the named color must already be registered
     * in the libGDX Colors table by then.
     */
    private static final Color SEPARATOR_COLOR = Colors.get("LIGHT_BLUE");

    /**
     * Created in setup and holds every row and separator; populate empties it before each rebuild.
     */
    private Table container;
    /**
     * Holds the same rows as the container, in display order but without separators, so height and
     * layout code can iterate rows alone.
     */
    private final Array<Row> rows = new Array<>();
    /**
     * Kept apart from the rows so layout can stretch each separator to the dialog's width.
     */
    private final Array<Image> separators = new Array<>();

    /**
     * Records the page last passed to populate(boolean), so the no-argument populate() used by
     * async callbacks rebuilds that same page.
     */
    private boolean buyPageShown = true;

    private void addFacebookLoginRow() {
        // Shown only while the player is neither registered nor logged in; the row's login success
        // callback calls populate, so this check runs again right after a login.
        if (!FacebookSettings.getInstance().isRegistered() && !FacebookManager.getInstance().isLoggedIn()) {
            addRow(new ShopDialog.EarnRow(Earnable.FacebookConnect));
            addSeparator();
        }
    }

    private void addInviteRow() {
        addRow(new ShopDialog.EarnRow(Earnable.Invite));
        addSeparator();
    }

    private void addLikeFanpageRow() {
        // Whether the row appears is decided entirely by the social manager.
        if (SocialManager.getInstance().canLikeFacebookFanPage()) {
            addRow(new ShopDialog.EarnRow(Earnable.LikeFBFanpage));
            addSeparator();
        }
    }

    private void addOfferWallRow() {
        addRow(new ShopDialog.EarnRow(Earnable.OfferWall));
        addSeparator();
    }

    private void addPremiumRow() {
        // Either product being available is enough; PremiumRow itself picks RemoveAds on iOS and
        // Premium on other platforms.
        if (ShopManager.getInstance().isProductAvailable(ShopProduct.RemoveAds) || ShopManager.getInstance().isProductAvailable(ShopProduct.Premium)) {
            addRow(new ShopDialog.PremiumRow());
            addSeparator();
        }
    }

    private void addProductRow(ShopProduct product) {
        addRow(new ShopDialog.IAPRow(product));
        addSeparator();
    }

    private void addRestoreRow() {
        addRow(new ShopDialog.RestorePurchasesRow());
        addSeparator();
    }

    private void addRow(ShopDialog.Row row) {
        // Added to both the list and the table, so rows and the container's children stay in the
        // same order.
        rows.add(row);
        container.add(row);
        // Ending the table row after each cell keeps every row and separator on its own line of
        // the vertical stack.
        container.row();
    }

    private void addSeparator() {
        // A plain fill image tinted with the separator color; layout gives it a fixed height of 2.
        Image separator = new Image("fill");
        separator.setColor(SEPARATOR_COLOR);
        separators.add(separator);
        container.add(separator);
        container.row();
    }

    private void addShareRow() {
        addRow(new ShopDialog.EarnRow(Earnable.Share));
        addSeparator();
    }

    private void addVideoRow() {
        addRow(new ShopDialog.EarnRow(Earnable.Video));
        addSeparator();
    }

    /**
     * Worked example with a 1000 px screen, no top inset and a 50 px banner, so Row.HEIGHT is 80.
     * A full buy page has eight rows (five coin tiers, premium, restore, switch), which gives 640,
     * then 736 after the 1.15 factor. max(400, 736) + 100 = 836, and min(950 - 50, 836) = 836. An
     * earn page with only offer wall, video and switch sums to 240, becomes 276, is raised to the
     * 400 floor and returns 500. Separators are not counted.
     */
    @Override
    public float getDialogHeight() {
        float rowsHeight = 0;
        for (ShopDialog.Row row : rows) {
            rowsHeight += row.getRowHeight();
        }

        // The dialog is never shorter than 40% of the screen, and a tenth of the screen height is
        // added on top of the rows for the title area.
        rowsHeight = Math.max(Gdx.graphics.getHeight() * 0.4f, rowsHeight * 1.15f) + Gdx.graphics.getHeight() * 0.1f;
        // Capped so the dialog plus the ad banner fit within 95% of the screen height.
        return Math.min(Gdx.graphics.getHeight() * 0.95f - AdManager.getInstance().getBannerHeight(), rowsHeight);
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.shop.title");
    }

    @Override
    public void layout() {
        super.layout();

        setPositionX(0.5f, 0.52f, Align.center);

        // Rows and separators are resized on every layout pass, after the container is placed.
        container.setSizeX(0.95f, 0.8f);
        container.setPositionX(0.5f, 0.85f, Align.top);

        for (ShopDialog.Row row : rows) {
            // Each row's height comes from its own getRowHeight, so an EarnRow with more than two
            // buttons gets twice the base height here.
            row.setSizeX(1, row.getRowHeight());
        }

        for (Image separator : separators) {
            // Separators follow the dialog's current width and stay 2 high.
            separator.setSize(getWidth() * 0.85f, 2);
        }
    }

    /**
     * Used by purchase, restore, login and share callbacks to refresh the page currently shown.
     */
    public void populate() {
        populate(buyPageShown);
    }

    @Override
    protected void setup() {
        // Every add* helper writes into this container, so populate must not run before setup.
        addActor(container = new Table());
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Product data is only requested here; product rows appear during this populate only if
        // ShopManager already reports itself set up.
        ShopManager.getInstance().requestProductData();

        // Each time the dialog opens it goes back to the buy page, whatever page was shown when it
        // was last closed.
        populate(true);
        endLoading();
    }

    public void populate(boolean buyPage) {
        // Stored before the rebuild so later populate() calls from callbacks rebuild this same
        // page.
        buyPageShown = buyPage;

        // All three are cleared together; otherwise repeated calls would stack duplicate rows and
        // leave stale entries in the height and layout loops.
        rows.clear();
        separators.clear();
        container.clearChildren();

        if (buyPage) {
            // When the store is not set up, the buy page holds only the switch row.
            if (ShopManager.getInstance().isSetup()) {
                addProductRow(ShopProduct.CoinTier1);
                addProductRow(ShopProduct.CoinTier2);
                addProductRow(ShopProduct.CoinTier3);
                addProductRow(ShopProduct.CoinTier4);
                addProductRow(ShopProduct.CoinTier5);

                addPremiumRow();

                addRestoreRow();
            }

            // A SwitchRow built with true sits on the buy page, and tapping it calls
            // populate(false), which opens the earn page.
            addRow(new ShopDialog.SwitchRow(true));
        } else {
            // For example, a player at level index 4 who has not finished every level sees only
            // the offer wall, video and, if eligible, Facebook connect rows plus the switch row;
            // at index 5 share, invite and fan page rows are added.
            boolean extrasUnlocked = PlayerProgress.getInstance().hasCompletedAllLevels() || PlayerProgress.getInstance().getLevelProgress().level() >= 5;

            addOfferWallRow();

            addVideoRow();

            if (extrasUnlocked) {
                addShareRow();
            }

            addFacebookLoginRow();

            if (extrasUnlocked) {
                addInviteRow();
                addLikeFanpageRow();
            }

            // Tapping this switch row calls populate(true) and returns to the buy page.
            addRow(new ShopDialog.SwitchRow(false));
        }
    }

    /**
     * Base for every shop row: it owns an icon, a title label and a highlight overlay, and turns a
     * touch released inside the row into a click sound plus onTap. Subclasses change behaviour by
     * overriding the icon, height, title alignment, tappability and onTap hooks.
     */
    private abstract static class Row extends BaseWidgetGroup {

        /**
         * Computed once, when the class is initialized, from the screen height minus the top safe
         * inset; for example a 2000 px screen with a 100 px inset gives 1900 * 0.08 = 152.
         */
        public static final float HEIGHT = (Gdx.graphics.getHeight() - Gdx.graphics.getSafeInsetTop()) * 0.08f;
        /**
         * Shared by titles, prices and the highlight overlay.
         */
        public static final Color TEXT_COLOR = new Color(0.8784314f, 0.90588236f, 0.92156863f, 1);

        Image icon;
        Label title;
        Image highlight;

        public Row() {
            // Icon
            addActor(icon = new Image());

            // Title
            addActor(title = new Label(null, TEXT_COLOR));

            // Highlight
            highlight = new Image("fill");
            highlight.setColor(TEXT_COLOR);
            // Starts fully transparent and only fades in while a finger is down.
            highlight.setAlpha(0);
            // Disabled so the overlay never takes touches meant for the row underneath.
            highlight.setTouchable(Touchable.disabled);
            addActor(highlight);

            setTouchable(Touchable.enabled);
            // In scene2d, touchUp only reaches this listener when touchDown returned true, so rows
            // that are not tappable get neither the highlight nor onTap.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (isTappable()) {
                        highlight.clearActions();
                        highlight.addAction(Actions.alpha(0.6f, 0.1f));
                        return true;
                    }

                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The fade-out runs on every release, including drags that end outside the
                    // row.
                    highlight.clearActions();
                    highlight.addAction(Actions.fadeOut(0.1f));

                    // Local coordinates, so a tap counts only when the finger is lifted within the
                    // row's bounds.
                    if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                        AudioManager.getInstance().playSound("click");
                        onTap();
                    }
                }
            });
        }

        /**
         * A null drawable name tells layout to leave the icon unset and keep the title at its
         * default left position.
         */
        public String getIconDrawable() {
            return null;
        }

        public float getRowHeight() {
            return HEIGHT;
        }

        public int getTitleAlign() {
            return Align.left;
        }

        public boolean isTappable() {
            return true;
        }

        @Override
        public void layout() {
            super.layout();

            // Layout highlight button
            if (isTappable()) {
                // The highlight is sized only for tappable rows and is brought to the front so it
                // draws over the icon and title.
                highlight.setSizeX(0.95f, 0.8f);
                highlight.setPositionX(0.5f, 0.5f, Align.center);
                highlight.toFront();
            }

            // Layout icon
            float titleLeft = 0.07f;
            if (getIconDrawable() != null) {
                icon.setDrawable(getIconDrawable());
                icon.setSizeX(-1, 0.7f);
                icon.setPositionX(0.07f, 0.5f, Align.left);

                float iconRight = icon.getX(Align.right);
                // When an icon is present, the title starts half an icon width past the icon's
                // right edge.
                titleLeft = iconRight + (icon.getWidth() * 0.5f);
            }

            // Layout title
            title.setSizeX(0.5f, 0.26f);
            title.setAlignment(getTitleAlign());

            float titleLocation = titleLeft;
            // Rows returning Align.right as title alignment anchor the title at 0.93 instead of after the
            // icon.
            if (getTitleAlign() == Align.right) {
                titleLocation = 0.93f;
            }

            title.setPositionX(titleLocation, 0.5f, getTitleAlign());
        }

        /**
         * Called only after a touch is released inside a tappable row.
         */
        protected void onTap() {
            // Subclass to override.
        }

        public void setTitle(String locKey, Object... args) {
            // A null key puts the args on the label directly, as the credit counts in IAP and earn
            // rows do; otherwise the key is localized with the args.
            if (locKey == null) {
                title.setText(args);
            } else {
                title.setText(L.loc(locKey, args));
            }
        }
    }

    /**
     * A bottom row that swaps pages; toFree is true on the buy page, where it leads to the earn
     * page, and false on the earn page.
     */
    private class SwitchRow extends ShopDialog.Row {

        private final boolean toFree;

        public SwitchRow(boolean toFree) {
            this.toFree = toFree;

            setTitle(toFree ? "dialog.shop.switch.earn" : "dialog.shop.switch.buy");
        }

        @Override
        public int getTitleAlign() {
            return Align.right;
        }

        @Override
        protected void onTap() {
            populate(!toFree);
        }
    }

    /**
     * Row for one store product, with a tier-scaled icon, the credit count as an orange bold title
     * and the formatted store price on the right.
     */
    private class IAPRow extends ShopDialog.Row {

        /**
         * Icon height per product, applied in layout; products not listed in the switch keep 0.5.
         */
        private float imageHeight = 0.5f;
        private final Product product;
        private final Label price;

        public IAPRow(ShopProduct product) {
            // The field holds the store Product, while the constructor parameter of the same name
            // is the ShopProduct enum; inside the constructor the plain name refers to the
            // parameter.
            this.product = ShopManager.getInstance().getProduct(product);

            // Higher coin tiers get larger icons, from 0.6 for the first two tiers up to 1 for
            // tier five.
            switch (product) {
                case CoinTier1:
                    imageHeight = 0.6f;
                    break;

                case CoinTier2:
                    imageHeight = 0.6f;
                    break;

                case CoinTier3:
                    imageHeight = 0.7f;
                    break;

                case CoinTier4:
                    imageHeight = 0.8f;
                    break;

                case CoinTier5:
                    imageHeight = 1;
                    break;

                case Premium:
                case RemoveAds:
                    imageHeight = 0.6f;
                    break;
            }

            price = new Label(this.product.getFormattedPrice(), Align.right, TEXT_COLOR);
            addActor(price);

            title.setStyle("bold");
            title.setColor(Color.ORANGE);
            // The credit count comes from the ShopProduct enum parameter, not from the store
            // product.
            setTitle(null, product.getCredits());
        }

        @Override
        public String getIconDrawable() {
            // The name is built from the text after the identifier's last dot; for example
            // "pack.tier1" gives "icon-tier1", and an identifier with no dot is used whole, since
            // lastIndexOf returns -1 and the substring starts at 0.
            return "icon-" + product.getIdentifier().substring(product.getIdentifier().lastIndexOf('.') + 1);
        }

        @Override
        public void layout() {
            // The base layout runs first; the icon size and the title position are then overridden
            // for product rows.
            super.layout();

            // Layout price
            price.setSizeX(0.22f, 0.25f);
            price.setPositionX(0.93f, 0.5f, Align.right);

            // Layout icon
            icon.setSizeX(-1, imageHeight);
            // Premium and remove-ads icons are centred vertically, while coin icons are anchored
            // near the bottom so larger tiers grow upward.
            if (product.getIdentifier().equalsIgnoreCase(ShopProduct.RemoveAds.getIdentifier()) ||  product.getIdentifier().equalsIgnoreCase(ShopProduct.Premium.getIdentifier())) {
                icon.setPositionX(0.15f, 0.5f, Align.center);
            } else {
                icon.setPositionX(0.15f, 0.1f, Align.bottom);
            }

            // Layout title
            title.setSizeX(0.45f, 0.35f);
            title.setPositionX(0.25f, 0.5f, getTitleAlign());
        }

        @Override
        protected void onTap() {
            startLoading();
            // The callback rebuilds the page so availability checks such as addPremiumRow run
            // again after the purchase flow ends.
            ShopManager.getInstance().purchaseProduct(product, () -> {
                endLoading();
                populate();
            });
        }
    }

    /**
     * Purchase row for the ad-free or premium product, with a fixed icon and a localized title in
     * place of a bare credit count.
     */
    private class PremiumRow extends ShopDialog.IAPRow {

        private static final String ICON_DRAWABLE = "remove-ads-icon";

        public PremiumRow() {
            // The platform test here must match the one below, so the product bought and the title
            // shown describe the same offer.
            super(Gdx.app.getType() == Application.ApplicationType.iOS ? ShopProduct.RemoveAds : ShopProduct.Premium);

            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                setTitle("dialog.shop.removeads");
            } else {
                // Set after the superclass constructor, so it replaces the credit-count title that
                // IAPRow set.
                setTitle("dialog.shop.premium", ShopProduct.Premium.getCredits());
            }
        }

        @Override
        public String getIconDrawable() {
            return ICON_DRAWABLE;
        }
    }

    /**
     * Row for one free-coin action. It builds the action's buttons, an instruction label and, for
     * single-action earnables, a tap action. incentivizing blocks a second request while one is in
     * progress.
     */
    private class EarnRow extends ShopDialog.Row {

        private static final String ICON_DRAWABLE = "icon-coins";
        private final Array<Button> buttons = new Array<>();
        private final Table buttonTable;
        private Label instruction;
        /**
         * Set only for FacebookConnect, Invite, LikeFBFanpage and Video; Share and OfferWall leave
         * it null, so those rows respond only through their buttons.
         */
        private Runnable touchAction;
        private boolean incentivizing;

        public EarnRow(Earnable earnable) {
            title.setStyle("bold");
            title.setColor(Color.ORANGE);
            // The offer wall shows a fixed "100+" title; every other earnable shows its
            // remote-config reward, and Invite wraps that reward in a localized sentence.
            if (earnable == Earnable.OfferWall) {
                setTitle(null, "100+");
            } else {
                int earning = RemoteConfig.getInstance().getReward(earnable);
                if (earnable == Earnable.Invite) {
                    setTitle("dialog.shop.earn.facebook.invite_friends.reward", earning);
                } else {
                    setTitle(null, earning);
                }
            }

            // Buttons
            buttonTable = new Table();
            // Buttons are spaced by a quarter of their height.
            buttonTable.defaults().space(Value.percentHeight(0.25f));
            addActor(buttonTable);

            // Buttons and instruction per earnable
            switch (earnable) {
                case FacebookConnect:
                    // The assignment inside the call stores the same runnable as the row's tap
                    // action, so tapping the row and pressing the button do the same thing.
                    addButton("shop-facebook", touchAction = () -> {
                        if (!incentivizing) {
                            incentivizing = true;
                            startLoading();
                            // All three outcomes clear incentivizing and end loading; only success
                            // rebuilds the page, which hides this row once the login is
                            // recognised.
                            FacebookManager.getInstance().login(new FacebookLoginListener() {
                                @Override
                                public void onCancel() {
                                    incentivizing = false;
                                    endLoading();
                                }

                                @Override
                                public void onError() {
                                    incentivizing = false;
                                    endLoading();
                                }

                                @Override
                                public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions) {
                                    incentivizing = false;
                                    endLoading();
                                    populate();
                                }
                            });
                        }
                    });
                    addInstruction("dialog.shop.earn.facebook.connect");
                    break;

                case Invite:
                    addButton("shop-facebook", touchAction = () -> {
                        if (!incentivizing) {
                            incentivizing = true;
                            startLoading();
                            FacebookManager.getInstance().getInviteManager().invite(L.loc("facebook.invite.title"), L.loc("facebook.invite.message"), true, new FacebookInviteListener() {
                                @Override
                                public void onCancel() {
                                    incentivizing = false;
                                    endLoading();
                                }

                                @Override
                                public void onError() {
                                    incentivizing = false;
                                    endLoading();
                                }

                                @Override
                                public void onSuccess(int inviteCount, int rewardCount) {
                                    Events.invite(SocialNetwork.Facebook, inviteCount, rewardCount);

                                    // The reward scales with accepted invites; for example a
                                    // per-invite reward of 50 with 3 rewarded invites credits 150.
                                    int reward = Earnable.Invite.getReward() * rewardCount;
                                    PlayerProgress.getInstance().addCredits(reward);
                                    NotificationUtils.showNotification(AppNotification.NotificationType.Credits, L.loc("notification.invite.success", rewardCount, reward));
                                    // Invite success credits the reward and shows a notification,
                                    // but does not rebuild the page.
                                    incentivizing = false;
                                    endLoading();
                                }
                            });
                        }
                    });
                    addInstruction("dialog.shop.earn.facebook.invite_friends");
                    break;

                case LikeFBFanpage:
                    addButton("shop-facebook", touchAction = () -> {
                        if (!incentivizing) {
                            incentivizing = true;
                            startLoading();
                            SocialManager.getInstance().likeFacebookFanpage(() -> {
                                incentivizing = false;
                                endLoading();
                                populate();
                            });
                        }
                    });
                    addInstruction("dialog.shop.earn.like_fanpage");
                    break;

                case Share:
                    // Each share network gets its own button; the callback ignores the share
                    // result and always rebuilds the page.
                    addButton("shop-facebook", () -> {
                        if (!incentivizing) {
                            incentivizing = true;
                            startLoading();
                            String message = L.loc("share.message");
                            SocialManager.getInstance().share(SocialNetwork.Facebook, message, true, shareResult -> {
                                incentivizing = false;
                                endLoading();
                                populate();
                            });
                        }
                    });
                    addButton("shop-twitter", () -> {
                        if (!incentivizing) {
                            incentivizing = true;
                            startLoading();
                            String message = L.loc("share.message");
                            SocialManager.getInstance().share(SocialNetwork.Twitter, message, true, shareResult -> {
                                incentivizing = false;
                                endLoading();
                                populate();
                            });
                        }
                    });
                    addInstruction("dialog.shop.earn.share");
                    break;

                case OfferWall:
                    // The button's drawable name is derived from the network enum in
                    // addOfferwallButton.
                    addOfferwallButton(AdsNetwork.Tapjoy);
                    addInstruction("dialog.shop.earn.offerwall");
                    break;

                case Video:
                    AdManager adManager = AdManager.getInstance();
                    addButton("shop-video", touchAction = () -> {
                        // If a request is already in progress or AdMob is not initialized, the tap
                        // does nothing and shows no message.
                        if (!incentivizing && adManager.isNetworkInitialized(AdsNetwork.AdMob)) {
                            // Once the waiting check fails, the player gets an info notification
                            // that states the daily video limit from remote config.
                            if (adManager.isVideoWaitingOver()) {
                                startLoading();
                                // incentivizing is set only once a video is actually going to be
                                // shown, not while availability is being checked.
                                adManager.isRewardedVideoAvailable(result -> {
                                    if (result) {
                                        incentivizing = true;
                                        adManager.showRewardedVideo(r -> {
                                            incentivizing = false;
                                            endLoading();
                                        });
                                    } else {
                                        // Retry once after a short delay
                                        addAction(Actions.delay(4, Actions.run(() -> {
                                            adManager.isRewardedVideoAvailable(resultInner -> {
                                                if (resultInner) {
                                                    incentivizing = true;
                                                    adManager.showRewardedVideo(r -> {
                                                        incentivizing = false;
                                                        endLoading();
                                                    });
                                                } else {
                                                    // Only after the retry also fails does the loading
                                                    // state end with an error notification.
                                                    endLoading();
                                                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.error"));
                                                }
                                            });
                                        })));
                                    }
                                });
                            } else {
                                AppNotification.NotificationType type = AppNotification.NotificationType.Info;
                                String msg = L.loc("notification.shop.incentive.video.max", RemoteConfig.getInstance().getMaxVideoWatchesPerDay());
                                NotificationUtils.showNotification(type, msg);
                            }
                        }
                    });
                    addInstruction("dialog.shop.earn.video");
                    break;
            }
        }

        /**
         * Each button runs its runnable on click, and is kept in buttons because layout and
         * getRowHeight depend on how many there are.
         */
        private void addButton(String drawable, Runnable clickListener) {
            Button button = new Button(drawable);
            buttonTable.add(button);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clickListener.run();
                }
            });

            buttons.add(button);
        }

        private void addInstruction(String instructionLocKey) {
            // Created on the first call only; a later call would replace the text instead of
            // adding a second label.
            if (instruction == null) {
                addActor(instruction = new Label(Align.right));
            }

            instruction.setText(L.loc(instructionLocKey));
        }

        /**
         * The click handler sets incentivizing but clears it only when the offer wall was shown;
         * in both branches populate replaces this row with a new one whose flag starts false.
         */
        private void addOfferwallButton(AdsNetwork offerwall) {
            if (!incentivizing) {
                AdManager adManager = AdManager.getInstance();

                // Lowercasing with Locale.ENGLISH keeps the drawable name independent of the
                // device language; for example Tapjoy gives "shop-tapjoy".
                addButton("shop-" + offerwall.name().toLowerCase(Locale.ENGLISH), () -> {
                    incentivizing = true;
                    startLoading();
                    adManager.isOfferwallAvailable(result -> {
                        if (result) {
                            adManager.showOfferwall(available -> {
                                incentivizing = false;
                                endLoading();
                                populate();
                            });
                        } else {
                            endLoading();
                            populate();
                        }
                    });
                });
            }
        }

        @Override
        public String getIconDrawable() {
            return ICON_DRAWABLE;
        }

        @Override
        public float getRowHeight() {
            // More than two buttons doubles the row to make room for the buttons on a line below
            // the title.
            if (buttons.size > 2) {
                return HEIGHT * 2;
            } else {
                return super.getRowHeight();
            }
        }

        @Override
        public boolean isTappable() {
            // This decides both whether touchDown starts the highlight and whether layout
            // positions it.
            return touchAction != null;
        }

        @Override
        public void layout() {
            // Buttons below the title
            if (buttons.size > 2) {
                // Layout icon
                float titleLeft = 0.07f;
                if (getIconDrawable() != null) {
                    icon.setDrawable(getIconDrawable());
                    icon.setSizeX(-1, 0.35f);
                    icon.setPositionX(0.07f, 0.75f, Align.left);

                    float iconRight = icon.getX(Align.right);
                    titleLeft = iconRight + (icon.getWidth() * 0.5f);
                }

                // Layout title
                title.setSizeX(0.6f, 0.15f);
                title.setAlignment(getTitleAlign());

                float titleLocation = titleLeft;
                if (getTitleAlign() == Align.right) {
                    titleLocation = 0.93f;
                }

                title.setPositionX(titleLocation, 0.75f, getTitleAlign());

                // Buttons and multi line instruction
                buttonTable.setSizeX(0.8f, 0.4f);
                buttonTable.setPositionX(0.5f, 0.3f, Align.center);

                if (instruction != null) {
                    instruction.setSizeX(0.45f, 0.1f);
                    instruction.setPositionX(0.95f, 0.75f, Align.right);
                }
            } else {
                // Buttons on the right side
                super.layout();

                // Layout title
                title.setSizeX(0.45f, 0.3f);
                // Keeps the x position the base layout chose and only re-centres the title
                // vertically.
                title.setPositionX(title.getX(), 0.5f, getTitleAlign());

                // Layout button table
                if (buttons.size == 1) {
                    buttonTable.setSizeX(-1, 0.8f);
                } else {
                    buttonTable.setSizeX(0.3f, 0.8f);
                }

                // In the single-line layout the buttons sit at the right edge, with the
                // instruction to their left.
                buttonTable.setPositionX(0.95f, 0.5f, Align.right);

                // Layout instruction
                if (instruction != null) {
                    instruction.setSizeX(0.3f, 0.2f);
                    // The instruction's right edge sits a tenth of the row height left of the
                    // button table, near the row's bottom.
                    instruction.setPositionX(buttonTable.getX() - (getHeight() * 0.1f), 0.15f, Align.bottomRight);
                }
            }

            // Layout buttons
            for (Button button : buttons) {
                // Buttons are resized after the table is placed, in both layouts.
                button.setSizeX(-1, 1f);
            }
        }

        @Override
        protected void onTap() {
            // onTap runs only for tappable rows, so touchAction is non-null whenever this
            // executes.
            touchAction.run();
        }
    }

    /**
     * Row that asks the store to restore earlier purchases.
     */
    private class RestorePurchasesRow extends ShopDialog.Row {

        public RestorePurchasesRow() {
            setTitle("dialog.settings.restore");
        }

        @Override
        protected void onTap() {
            startLoading();
            // The page is rebuilt afterwards so restored purchases are reflected in which rows are
            // offered.
            ShopManager.getInstance().restoreTransactions(() -> {
                endLoading();
                populate();
            });
        }
    }
}
