/*
 * Static helpers for app-level info. They build the localized app link that shares attach, build a
 * support email subject, and open a mail composer.
 */
package com.elvenex.picwords.utils;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.localization.Localization;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.mobile.MailComposer;

public final class AppUtils {

    public static final String SUPPORT_MAIL = "support@mail.example";

    private static final String APP_URL = "https://game.example/";

    public static String getAppUrl() {

        // Appends the current language code to the base URL, so the link changes with the app
        // language.
        return APP_URL + Localization.getInstance().getLanguage().getCode();
    }

    public static String getDefaultEmailSubject() {

        String appName = AppConfig.getInstance().getAppName();
        String appVersion = AppConfig.getInstance().getAppVersion();
        String language = Localization.getInstance().getLanguage().name();
        String id = AuthenticationData.getInstance().getUserId();
        int levelNr = PlayerProgress.getInstance().getLevelProgress().level();
        int originalLevelNr = LevelManager.getInstance().getOriginalLevelNr(levelNr);

        // Pads both level numbers to three digits; for example, level 7 whose original level is 12
        // gives "lvl: 007/012".
        return String.format("%s Support (v%s) %s id: %s - lvl: %03d/%03d", appName, appVersion, language, id, levelNr, originalLevelNr);
    }

    public static void writeEmail (String to, String title, String message) {

        new MailComposer().setTo(to).setSubject(title).setMessage(message).show();

        // Also prints the title and message to standard output after opening the composer.
        System.out.println(title + ": " + message);
    }
}
