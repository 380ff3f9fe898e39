/*
 * Maps every user-visible text in the game to a dotted lookup key and fetches the translated text
 * for a key from the shared Localization singleton. Callers pass one of the string constants to
 * loc or locU, which send it on to Localization.getInstance(). locU asks for the upper-case form.
 * The varargs overloads hand extra arguments to the library to fill into the text. The class keeps
 * no state of its own beyond the per-instance value field.
 */
package com.elvenex.picwords.localization;

import com.jalbevio.commons.localization.Localization;

/**
 * Final, so the key set and helpers cannot be extended by subclassing. Keys are added here as new
 * constants.
 */
public final class L {
    /**
     * Each constant's name is its key upper-cased, with dots and underscores both turned into
     * underscores. For example, "bonus.mega.unlock.title" becomes BONUS_MEGA_UNLOCK_TITLE. The
     * string value, not the constant name, is what reaches the lookup, so renaming a constant is
     * safe but editing its value changes which text is shown.
     */
    public static final String BONUS_COLLECT = "bonus.collect";
    public static final String BONUS_HOME = "bonus.home";
    public static final String BONUS_MEGA_ARROW = "bonus.mega.arrow";
    public static final String BONUS_MEGA_TITLE = "bonus.mega.title";
    public static final String BONUS_MEGA_UNLOCK_MESSAGE = "bonus.mega.unlock.message";
    public static final String BONUS_MEGA_UNLOCK_TITLE = "bonus.mega.unlock.title";
    public static final String BONUS_SPIN = "bonus.spin";
    public static final String BONUS_TITLE = "bonus.title";
    /**
     * Dialog keys share the "dialog." prefix, and generic buttons such as cancel, continue, ok,
     * yes and no sit beside screen-specific ones. Constants are ordered by name, not by screen, so
     * related keys can be split apart.
     */
    public static final String DIALOG_ADS_EXTRA = "dialog.ads.extra";
    public static final String DIALOG_CANCEL = "dialog.cancel";
    public static final String DIALOG_CONSENT_MESSAGE = "dialog.consent.message";
    public static final String DIALOG_CONSENT_TITLE = "dialog.consent.title";
    public static final String DIALOG_CONTINUE = "dialog.continue";
    public static final String DIALOG_DELAY = "dialog.delay";
    /**
     * The earn-dialog keys come in title, message and button sets. TITLE1 and TITLE2 are two
     * separate keys, so a screen that shows both must look up each one.
     */
    public static final String DIALOG_EARN_FACEBOOK_INVITE_BUTTON = "dialog.earn.facebook.invite.button";
    public static final String DIALOG_EARN_FACEBOOK_INVITE_MESSAGE = "dialog.earn.facebook.invite.message";
    public static final String DIALOG_EARN_FACEBOOK_INVITE_TITLE1 = "dialog.earn.facebook.invite.title1";
    public static final String DIALOG_EARN_FACEBOOK_INVITE_TITLE2 = "dialog.earn.facebook.invite.title2";
    public static final String DIALOG_EARN_FACEBOOK_LOGIN_BENEFITS = "dialog.earn.facebook.login.benefits";
    public static final String DIALOG_EARN_FACEBOOK_LOGIN_CONNECT = "dialog.earn.facebook.login.connect";
    public static final String DIALOG_EARN_FACEBOOK_LOGIN_MESSAGE = "dialog.earn.facebook.login.message";
    public static final String DIALOG_EARN_FACEBOOK_LOGIN_TITLE = "dialog.earn.facebook.login.title";
    public static final String DIALOG_EARN_OFFER_BUTTON = "dialog.earn.offer.button";
    public static final String DIALOG_EARN_OFFER_BUTTON2 = "dialog.earn.offer.button2";
    public static final String DIALOG_EARN_OFFER_MESSAGE = "dialog.earn.offer.message";
    public static final String DIALOG_EARN_OFFER_TITLE = "dialog.earn.offer.title";
    public static final String DIALOG_EARN_PROMO_MESSAGE = "dialog.earn.promo.message";
    public static final String DIALOG_EARN_VIDEO_BUTTON = "dialog.earn.video.button";
    public static final String DIALOG_EARN_VIDEO_MESSAGE = "dialog.earn.video.message";
    public static final String DIALOG_EARN_VIDEO_TITLE = "dialog.earn.video.title";
    /**
     * The help-dialog keys mix option labels (ask_friends, first_letter and so on) with a skip
     * title/message pair under the same "dialog.help" prefix.
     */
    public static final String DIALOG_HELP_ASK_FRIENDS = "dialog.help.ask_friends";
    public static final String DIALOG_HELP_FIRST_LETTER = "dialog.help.first_letter";
    public static final String DIALOG_HELP_RANDOM_LETTER = "dialog.help.random_letter";
    public static final String DIALOG_HELP_REMOVE_WRONG_LETTERS = "dialog.help.remove_wrong_letters";
    public static final String DIALOG_HELP_SKIP_MESSAGE = "dialog.help.skip.message";
    public static final String DIALOG_HELP_SKIP_TITLE = "dialog.help.skip.title";
    public static final String DIALOG_HELP_TITLE = "dialog.help.title";
    public static final String DIALOG_INVITE_MESSAGE = "dialog.invite.message";
    public static final String DIALOG_INVITE_OFFER_MESSAGE = "dialog.invite.offer.message";
    public static final String DIALOG_INVITE_OFFER_TITLE = "dialog.invite.offer.title";
    public static final String DIALOG_INVITE_TITLE = "dialog.invite.title";
    public static final String DIALOG_NEED_MORE_COINS_MESSAGE = "dialog.need_more_coins.message";
    public static final String DIALOG_NEED_MORE_COINS_TITLE = "dialog.need_more_coins.title";
    /**
     * The name ordering is character by character, and '_' sorts after letters. So DIALOG_NO comes
     * first, then DIALOG_NOTIFICATION_* ('T' is lower than '_'), then DIALOG_NO_THANKS.
     */
    public static final String DIALOG_NO = "dialog.no";
    public static final String DIALOG_NOTIFICATION_ENABLE_MESSAGE = "dialog.notification.enable.message";
    public static final String DIALOG_NOTIFICATION_ENABLE_TITLE = "dialog.notification.enable.title";
    public static final String DIALOG_NO_THANKS = "dialog.no_thanks";
    public static final String DIALOG_OK = "dialog.ok";
    public static final String DIALOG_PREMIUM_MESSAGE = "dialog.premium.message";
    public static final String DIALOG_RATE_BUTTON = "dialog.rate.button";
    public static final String DIALOG_RATE_MESSAGE = "dialog.rate.message";
    public static final String DIALOG_RATE_REASON = "dialog.rate.reason";
    public static final String DIALOG_RATE_TITLE = "dialog.rate.title";
    public static final String DIALOG_REMOVEADS_MESSAGE = "dialog.removeads.message";
    public static final String DIALOG_REMOVEADS_TITLE = "dialog.removeads.title";
    /**
     * The settings keys pair each action label with its button text, and for the risky actions
     * (reset, restart level, wrong word) with a confirm title and message. Adding a new confirmed
     * action needs all four keys for the same pattern.
     */
    public static final String DIALOG_SETTINGS_ADS = "dialog.settings.ads";
    public static final String DIALOG_SETTINGS_APPLE = "dialog.settings.apple";
    public static final String DIALOG_SETTINGS_DOWNLOAD_PICTURES = "dialog.settings.download_pictures";
    public static final String DIALOG_SETTINGS_FACEBOOK = "dialog.settings.facebook";
    public static final String DIALOG_SETTINGS_LANGUAGE = "dialog.settings.language";
    public static final String DIALOG_SETTINGS_LANGUAGE_SELECT_TITLE = "dialog.settings.language.select.title";
    public static final String DIALOG_SETTINGS_MAIL = "dialog.settings.mail";
    public static final String DIALOG_SETTINGS_NOTIFICATIONS = "dialog.settings.notifications";
    public static final String DIALOG_SETTINGS_PRIVACY_POLICY = "dialog.settings.privacy_policy";
    public static final String DIALOG_SETTINGS_PRIVACY_SETTINGS = "dialog.settings.privacy_settings";
    public static final String DIALOG_SETTINGS_PROVIDER_LOGIN = "dialog.settings.provider.login";
    public static final String DIALOG_SETTINGS_PROVIDER_LOGOUT = "dialog.settings.provider.logout";
    public static final String DIALOG_SETTINGS_RESET = "dialog.settings.reset";
    public static final String DIALOG_SETTINGS_RESET_BUTTON = "dialog.settings.reset.button";
    public static final String DIALOG_SETTINGS_RESET_CONFIRM_MESSAGE = "dialog.settings.reset.confirm.message";
    public static final String DIALOG_SETTINGS_RESET_CONFIRM_TITLE = "dialog.settings.reset.confirm.title";
    public static final String DIALOG_SETTINGS_RESTART_LEVEL = "dialog.settings.restart_level";
    public static final String DIALOG_SETTINGS_RESTART_LEVEL_BUTTON = "dialog.settings.restart_level.button";
    public static final String DIALOG_SETTINGS_RESTART_LEVEL_CONFIRM_MESSAGE = "dialog.settings.restart_level.confirm.message";
    public static final String DIALOG_SETTINGS_RESTART_LEVEL_CONFIRM_TITLE = "dialog.settings.restart_level.confirm.title";
    public static final String DIALOG_SETTINGS_RESTORE = "dialog.settings.restore";
    public static final String DIALOG_SETTINGS_RESTORE_BUTTON = "dialog.settings.restore.button";
    public static final String DIALOG_SETTINGS_SOUND = "dialog.settings.sound";
    public static final String DIALOG_SETTINGS_SUPPORT = "dialog.settings.support";
    public static final String DIALOG_SETTINGS_TITLE = "dialog.settings.title";
    public static final String DIALOG_SETTINGS_WRONG_WORD = "dialog.settings.wrong_word";
    public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_MESSAGE = "dialog.settings.wrong_word.confirm.message";
    public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_TITLE = "dialog.settings.wrong_word.confirm.title";
    /**
     * The shop keys cover the buy and earn halves of the shop, switched by DIALOG_SHOP_SWITCH_BUY
     * and DIALOG_SHOP_SWITCH_EARN. The earn entries sit under "dialog.shop.earn.".
     */
    public static final String DIALOG_SHOP = "dialog.shop";
    public static final String DIALOG_SHOP_COUPON = "dialog.shop.coupon";
    public static final String DIALOG_SHOP_COUPON_INPUT = "dialog.shop.coupon.input";
    public static final String DIALOG_SHOP_EARN_FACEBOOK_CONNECT = "dialog.shop.earn.facebook.connect";
    public static final String DIALOG_SHOP_EARN_FACEBOOK_INVITE_FRIENDS = "dialog.shop.earn.facebook.invite_friends";
    public static final String DIALOG_SHOP_EARN_FACEBOOK_INVITE_FRIENDS_REWARD = "dialog.shop.earn.facebook.invite_friends.reward";
    public static final String DIALOG_SHOP_EARN_LIKE_FANPAGE = "dialog.shop.earn.like_fanpage";
    public static final String DIALOG_SHOP_EARN_OFFERWALL = "dialog.shop.earn.offerwall";
    public static final String DIALOG_SHOP_EARN_SHARE = "dialog.shop.earn.share";
    public static final String DIALOG_SHOP_EARN_VIDEO = "dialog.shop.earn.video";
    public static final String DIALOG_SHOP_PREMIUM = "dialog.shop.premium";
    public static final String DIALOG_SHOP_REMOVEADS = "dialog.shop.removeads";
    public static final String DIALOG_SHOP_SWITCH_BUY = "dialog.shop.switch.buy";
    public static final String DIALOG_SHOP_SWITCH_EARN = "dialog.shop.switch.earn";
    public static final String DIALOG_SHOP_TITLE = "dialog.shop.title";
    /**
     * The survey dialog has two message keys, message1 and message2, with one title and one
     * button.
     */
    public static final String DIALOG_SURVEY_BUTTON = "dialog.survey.button";
    public static final String DIALOG_SURVEY_MESSAGE1 = "dialog.survey.message1";
    public static final String DIALOG_SURVEY_MESSAGE2 = "dialog.survey.message2";
    public static final String DIALOG_SURVEY_TITLE = "dialog.survey.title";
    public static final String DIALOG_YES = "dialog.yes";
    /**
     * These are top-level "facebook." keys, distinct from the "dialog.earn.facebook" and
     * "dialog.shop.earn.facebook" keys above.
     */
    public static final String FACEBOOK_INVITE_MESSAGE = "facebook.invite.message";
    public static final String FACEBOOK_INVITE_TITLE = "facebook.invite.title";
    /**
     * Keys for the in-game screen, under the "game." prefix.
     */
    public static final String GAME_BANNER = "game.banner";
    /**
     * The chapter-unlock keys come in plain and "double" variants. GAME_CHAPTER_UNLOCK_UNLOCKED
     * and GAME_CHAPTER_UNLOCK_UNLOCKED_DOUBLE are short labels, separate from the _TITLE and
     * _MESSAGE pairs.
     */
    public static final String GAME_CHAPTER_UNLOCK_DOUBLE_MESSAGE = "game.chapter.unlock.double.message";
    public static final String GAME_CHAPTER_UNLOCK_DOUBLE_TITLE = "game.chapter.unlock.double.title";
    public static final String GAME_CHAPTER_UNLOCK_MESSAGE = "game.chapter.unlock.message";
    public static final String GAME_CHAPTER_UNLOCK_NOT_UNLOCKED_MESSAGE = "game.chapter.unlock.not_unlocked.message";
    public static final String GAME_CHAPTER_UNLOCK_NOT_UNLOCKED_TITLE = "game.chapter.unlock.not_unlocked.title";
    public static final String GAME_CHAPTER_UNLOCK_TITLE = "game.chapter.unlock.title";
    public static final String GAME_CHAPTER_UNLOCK_UNLOCKED = "game.chapter.unlock.unlocked";
    public static final String GAME_CHAPTER_UNLOCK_UNLOCKED_DOUBLE = "game.chapter.unlock.unlocked.double";
    public static final String GAME_CHAPTER_UNLOCK_UNLOCKED_MESSAGE = "game.chapter.unlock.unlocked.message";
    public static final String GAME_CHAPTER_UNLOCK_UNLOCKED_TITLE = "game.chapter.unlock.unlocked.title";
    public static final String GAME_COMPLETE_MESSAGE = "game.complete.message";
    public static final String GAME_COMPLETE_TITLE = "game.complete.title";
    /**
     * The tutorial text is split into numbered parts 1 to 6, each its own key.
     */
    public static final String GAME_TUTORIAL_PART1 = "game.tutorial.part1";
    public static final String GAME_TUTORIAL_PART2 = "game.tutorial.part2";
    public static final String GAME_TUTORIAL_PART3 = "game.tutorial.part3";
    public static final String GAME_TUTORIAL_PART4 = "game.tutorial.part4";
    public static final String GAME_TUTORIAL_PART5 = "game.tutorial.part5";
    public static final String GAME_TUTORIAL_PART6 = "game.tutorial.part6";
    /**
     * There are thirteen celebration keys, numbered 1 to 13. Because of the ordering by name, 10
     * to 13 are listed right after 1 and before 2. Code that builds these keys from a number must
     * use the plain numeral, for example "game.win.celebration" + 7, with no zero padding.
     */
    public static final String GAME_WIN_CELEBRATION1 = "game.win.celebration1";
    public static final String GAME_WIN_CELEBRATION10 = "game.win.celebration10";
    public static final String GAME_WIN_CELEBRATION11 = "game.win.celebration11";
    public static final String GAME_WIN_CELEBRATION12 = "game.win.celebration12";
    public static final String GAME_WIN_CELEBRATION13 = "game.win.celebration13";
    public static final String GAME_WIN_CELEBRATION2 = "game.win.celebration2";
    public static final String GAME_WIN_CELEBRATION3 = "game.win.celebration3";
    public static final String GAME_WIN_CELEBRATION4 = "game.win.celebration4";
    public static final String GAME_WIN_CELEBRATION5 = "game.win.celebration5";
    public static final String GAME_WIN_CELEBRATION6 = "game.win.celebration6";
    public static final String GAME_WIN_CELEBRATION7 = "game.win.celebration7";
    public static final String GAME_WIN_CELEBRATION8 = "game.win.celebration8";
    public static final String GAME_WIN_CELEBRATION9 = "game.win.celebration9";
    /**
     * Win-screen keys for chapter and level completion, the next-chapter prompt, percentage, share
     * and earned coins.
     */
    public static final String GAME_WIN_CHAPTER_COMPLETED = "game.win.chapter.completed";
    public static final String GAME_WIN_CHAPTER_NEXT = "game.win.chapter.next";
    public static final String GAME_WIN_CHAPTER_PERCENTAGE = "game.win.chapter.percentage";
    public static final String GAME_WIN_CHAPTER_SHARE = "game.win.chapter.share";
    public static final String GAME_WIN_CONGRATULATIONS = "game.win.congratulations";
    public static final String GAME_WIN_EARNED_COINS = "game.win.earned_coins";
    public static final String GAME_WIN_LEVEL_COMPLETED = "game.win.level.completed";
    /**
     * Main-menu keys, including the sign-in buttons, the solved-chapter label, the level label and
     * the picture download/failed/retry states.
     */
    public static final String MENU_BONUS = "menu.bonus";
    public static final String MENU_BUTTON_APPLE_SIGNIN = "menu.button.apple.signin";
    public static final String MENU_BUTTON_CONNECT = "menu.button.connect";
    public static final String MENU_BUTTON_FACEBOOK_SIGNIN = "menu.button.facebook.signin";
    public static final String MENU_BUTTON_PLAY = "menu.button.play";
    public static final String MENU_CHAPTER_SOLVED = "menu.chapter.solved";
    public static final String MENU_LEVEL_LEVEL = "menu.level.level";
    public static final String MENU_PICTURE_DOWNLOAD = "menu.picture.download";
    public static final String MENU_PICTURE_FAILED = "menu.picture.failed";
    public static final String MENU_PICTURE_RETRY = "menu.picture.retry";
    /**
     * Notification keys. The bonus and remember pairs each have a title and a message. The rest
     * are single-line outcomes such as coupon, error, invite and shop results.
     */
    public static final String NOTIFICATION_BONUS_MESSAGE = "notification.bonus.message";
    public static final String NOTIFICATION_BONUS_TITLE = "notification.bonus.title";
    /**
     * There are three coupon success keys, one per reward kind (credits, level, premium), and one
     * key for an invalid coupon.
     */
    public static final String NOTIFICATION_COUPON_INVALID = "notification.coupon.invalid";
    public static final String NOTIFICATION_COUPON_SUCCESS_CREDITS = "notification.coupon.success.credits";
    public static final String NOTIFICATION_COUPON_SUCCESS_LEVEL = "notification.coupon.success.level";
    public static final String NOTIFICATION_COUPON_SUCCESS_PREMIUM = "notification.coupon.success.premium";
    public static final String NOTIFICATION_ERROR = "notification.error";
    public static final String NOTIFICATION_ERROR_BONUS = "notification.error.bonus";
    public static final String NOTIFICATION_ERROR_FACEBOOK_LOGIN = "notification.error.facebook.login";
    public static final String NOTIFICATION_ERROR_FACEBOOK_PERMISSIONS = "notification.error.facebook.permissions";
    public static final String NOTIFICATION_ERROR_NEED_MORE_COINS = "notification.error.need_more_coins";
    public static final String NOTIFICATION_ERROR_SHARE = "notification.error.share";
    public static final String NOTIFICATION_INVITE_SUCCESS = "notification.invite.success";
    public static final String NOTIFICATION_REMEMBER_MESSAGE = "notification.remember.message";
    public static final String NOTIFICATION_REMEMBER_TITLE = "notification.remember.title";
    /**
     * The incentive-earn text has a single and a multiple form. The caller picks the key, because
     * nothing here chooses by count.
     */
    public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE = "notification.shop.incentive.earn.multiple";
    public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE = "notification.shop.incentive.earn.single";
    public static final String NOTIFICATION_SHOP_INCENTIVE_VIDEO_MAX = "notification.shop.incentive.video.max";
    public static final String NOTIFICATION_SHOP_PURCHASE_CREDITS_SUCCESS = "notification.shop.purchase.credits.success";
    public static final String NOTIFICATION_SHOP_PURCHASE_ERROR = "notification.shop.purchase.error";
    public static final String NOTIFICATION_SHOP_PURCHASE_PREMIUM_SUCCESS = "notification.shop.purchase.premium.success";
    public static final String NOTIFICATION_SHOP_PURCHASE_REMOVEADS_SUCCESS = "notification.shop.purchase.removeads.success";
    public static final String NOTIFICATION_SHOP_RESTORE_ERROR = "notification.shop.restore.error";
    public static final String NOTIFICATION_SHOP_RESTORE_SUCCESS = "notification.shop.restore.success";
    /**
     * Share text keys, one for asking for help and one for a general share message.
     */
    public static final String SHARE_HELP = "share.help";
    public static final String SHARE_MESSAGE = "share.message";
    /**
     * The unlock-task keys under "unlock.task." cover connect, invite, offer, purchase, survey and
     * video.
     */
    public static final String UNLOCK_TASK_CONNECT = "unlock.task.connect";
    public static final String UNLOCK_TASK_INVITE = "unlock.task.invite";
    public static final String UNLOCK_TASK_OFFER = "unlock.task.offer";
    public static final String UNLOCK_TASK_PURCHASE = "unlock.task.purchase";
    public static final String UNLOCK_TASK_SURVEY = "unlock.task.survey";
    public static final String UNLOCK_TASK_VIDEO = "unlock.task.video";

    /**
     * Per-instance string set once by the constructor and read back through value(). It is
     * unrelated to the static key constants.
     */
    private final String value;

    /**
     * The constructor is package-private, so only code in this package can create an L. It stores
     * the given string as is.
     */
    L(String value) {
        this.value = value;
    }

    /**
     * This overload looks up the text for id through the shared Localization instance and returns
     * the library's result unchanged. A call with only an id resolves to this overload rather than
     * the varargs one, because Java prefers the non-varargs match.
     */
    public static String loc(String id) {
        return Localization.getInstance().get(id);
    }

    /**
     * Same lookup as loc(id), but asks the library for the upper-case form, for labels shown in
     * capitals.
     */
    public static String locU(String id) {
        return Localization.getInstance().getUpperCase(id);
    }

    /**
     * Returns the string given to the constructor.
     */
    public String value() {
        return this.value;
    }

    /**
     * Passes args through to the library to be filled into the looked-up text. Which placeholders
     * the text uses depends on the library and the stored translation, so the number and order of
     * args must match the text for this key.
     */
    public static String loc(String id, Object... args) {
        return Localization.getInstance().get(id, args);
    }

    /**
     * Upper-case form of loc(id, args). The id and args reach Localization.getUpperCase unchanged,
     * so the same argument-matching rule applies.
     */
    public static String locU(String id, Object... args) {
        return Localization.getInstance().getUpperCase(id, args);
    }

}
