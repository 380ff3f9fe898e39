/*
 * Wires the game together in two phases: create hands this Game to ScreenManager as its screen
 * handler, registers the screens and makes the splash screen active with setup as its completion
 * handler; setup then prepares skin, texts, navigation, dialogs and stages, starts the services
 * and changes to the main menu. Each libGDX lifecycle callback first runs Game's own handling,
 * then forwards to every registered Manager through Manager's static methods.
 */
package com.elvenex.picwords;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.notifications.PushNotifications;
import com.elvenex.picwords.scene.AppNavigationBar;
import com.elvenex.picwords.scene.dialogs.GameNotificationPopup;
import com.elvenex.picwords.scene.dialogs.HelpSelectDialog;
import com.elvenex.picwords.scene.dialogs.LanguageSelectDialog;
import com.elvenex.picwords.scene.dialogs.PrivacyConsentDialog;
import com.elvenex.picwords.scene.dialogs.RateDialog;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.SplashScreen;
import com.elvenex.picwords.screens.bonus.BonusScreen;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.screens.win.GameCompletionScreen;
import com.elvenex.picwords.screens.win.WinScreen;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

/**
 * The game: shows the splash screen while the assets load, then sets up the skin, the texts, the
 * navigation bar, the dialogs and the services, and changes to the main menu.
 */
public class PicWordsGame extends Game
{
    public static final String SKIN_FILE = "skin/skin.xml";
    public static final String I18N_BASE_FILE = "i18n/strings";

    @Override
    public void create()
    {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.setScreenHandler(this);
        screenManager.registerScreens(SplashScreen.class, MainMenuScreen.class, GameScreen.class, WinScreen.class,
                                      BonusScreen.class, GameCompletionScreen.class);
        // Setup is not run from create; it waits for the splash screen to call this handler, and
        // the handler is set before that screen becomes active.
        screenManager.getScreen(SplashScreen.class).setCompletionHandler(this::setup);
        screenManager.setActiveScreen(SplashScreen.class);
    }

    private void setup()
    {
        // First step of setup, ahead of every UI object built below.
        AppSkin.getInstance().setup(Gdx.files.internal(SKIN_FILE));
        Localization.getInstance().registerLocalizable(LevelManager.getInstance());
        // Both localizables are registered before Localization.setup is called further down.
        Localization.getInstance().registerLocalizable(PrivacyManager.getInstance());

        Navigation.getInstance().setNavigationBar(new AppNavigationBar());
        DialogManager.getInstance().registerDialogs(SettingsDialog.class, ShopDialog.class, HelpSelectDialog.class,
                                                    RateDialog.class, LanguageSelectDialog.class, PrivacyConsentDialog.class);
        AppNotification.getInstance().setPopup(new GameNotificationPopup());
        // Comes after the navigation bar, dialogs and popup have been handed over, and before the
        // texts are loaded.
        ScreenManager.getInstance().setupStages();
        Localization.getInstance().setup(Gdx.files.internal(I18N_BASE_FILE));

        // The field names are plain strings, so the compiler does not check them against any
        // class.
        AccountManager.getInstance().setSyncFields("earnedCredits", "usedHints", "credits", "progress");
        PrivacyManager.getInstance().setup();
        AdManager.getInstance().setup();
        ShopManager.getInstance().setupStore();
        PushNotifications.registerNotificationHandler();
        // The handler is registered before notifications are scheduled.
        PushNotifications.scheduleNotifications();

        // Last step, so the main menu opens only once every setup call above has returned.
        ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
    }

    @Override
    public void render()
    {
        // Game.render draws the current screen with the frame's delta time; the managers then get
        // the same delta, after the screen.
        super.render();
        Manager.renderAll(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        Manager.resizeAll(width, height);
    }

    @Override
    public void pause()
    {
        super.pause();
        Manager.pauseAll();
    }

    @Override
    public void resume()
    {
        super.resume();
        Manager.resumeAll();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Runs after Game has hidden the current screen; disposeAll also empties the manager list.
        Manager.disposeAll();
    }
}
