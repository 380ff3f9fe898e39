/*
 * Keeps the user's server account authenticated and syncs account data with it through one shared
 * instance. authenticate chooses registration, login or session validation from the stored user id
 * and token. Login and validation success set sessionValid, while failures fall back to
 * registering or logging in, or retry later. The authenticating flag guards against starting a
 * second request while one is in flight. Loading on resume and saving on pause run only while the
 * session is valid and the configured interval has passed.
 */
package com.elvenex.picwords.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.elvenex.commons.server.ServerError;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.Objects;
import com.elvenex.commons.util.TimerUtils;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.server.AppConfig;

/**
 * Manages the user account (authentication, synchronizing with server).
 */
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Delay passed to TimerUtils.schedule before authenticate is called again after a failed login
     * or registration.
     */
    private static final float RETRY_AUTHENTICATION_INTERVAL = 30.0F;
    /**
     * Built eagerly when the class loads, and the constructor uses Gdx.app, so Gdx.app must
     * already be set.
     */
    private static final AccountManager instance = new AccountManager();

    /**
     * Volatile because service callbacks write these flags and they may run on a thread other than
     * the caller's.
     */
    private volatile boolean authenticating;
    private volatile boolean sessionValid;
    /**
     * Starts at 0, so the first save passes the interval check at once.
     */
    private long lastSaveTime;
    /**
     * Null until the first successful save, so the first save always sends the data.
     */
    private AccountData lastSavedData;
    /**
     * Set when a load starts rather than when it succeeds, so a failed load still waits a full
     * interval.
     */
    private long lastLoadTime;

    /**
     * Resume loads and pause saves; both are no-ops without a valid session or before the interval
     * has passed.
     */
    private AccountManager() {
        Gdx.app.addLifecycleListener(new LifecycleListener() {
            @Override
            public void resume() {
                loadData();
            }

            @Override
            public void pause() {
                saveData();
            }

            @Override
            public void dispose() {
            }
        });
    }

    public static AccountManager getInstance() {
        return instance;
    }

    private boolean isAuthenticated() {
        return AuthenticationData.getInstance().getUserToken() != null;
    }

    /**
     * The config interval is in seconds, scaled to milliseconds, and a negative value disables
     * loading. For example, an interval of 60 with lastLoadTime 0 loads at once, then not again
     * for 60000 ms.
     */
    final void loadData() {
        if (sessionValid) {
            double dataLoadInterval = AppConfig.getInstance().getDataLoadInterval() * 1000.0F;
            if (dataLoadInterval >= 0.0 && System.currentTimeMillis() > dataLoadInterval + lastLoadTime) {
                lastLoadTime = System.currentTimeMillis();
                AccountService.getInstance().loadAccountData(accountData -> {
                    AccountData.getInstance().updateFromServer(accountData);
                }, (e) -> {
                    Debug.err(TAG, "LOAD DATA: Failed: " + e);
                });
            }
        }
    }

    private void login() {
        if (!authenticating) {
            authenticating = true;
            AccountService.getInstance().login(response -> {
                AuthenticationData.getInstance().update(response);
                sessionValid = true;
                authenticating = false;
            }, e -> {
                authenticating = false;
                // Codes 3003 and 3006 count as invalid credentials and lead to a new registration
                // that does not mark the player registered; any other error retries later.
                if (e instanceof ServerError && (((ServerError) e).getCode() == 3003 || ((ServerError) e).getCode() == 3006)) {
                    Debug.err(TAG, "LOGIN: User credentials are invalid!");
                    register(false);
                } else {
                    Debug.err(TAG, "LOGIN: Failed: " + e);
                    scheduleRetryAuthentication();
                }
            });
        }
    }

    /**
     * When setRegistered is true, it marks the progress registered and copies the response into
     * the account data; otherwise it tries to save, which does nothing unless sessionValid is
     * already true.
     */
    private void register(boolean setRegistered) {
        if (!authenticating) {
            authenticating = true;
            AccountService.getInstance().register(response -> {
                AuthenticationData.getInstance().update(response);
                authenticating = false;
                if (setRegistered) {
                    PlayerProgress.getInstance().setRegistered();
                    AccountData.getInstance().update(response);
                } else {
                    saveData();
                }
                // Registration never sets sessionValid itself; the login that follows does.
                login();
            }, (e) -> {
                Debug.err(TAG, "REGISTER: Failed: " + e);
                authenticating = false;
                scheduleRetryAuthentication();
            });
        }

    }

    private void scheduleRetryAuthentication() {
        TimerUtils.schedule(() -> {
            authenticate();
        }, RETRY_AUTHENTICATION_INTERVAL);
    }

    /**
     * Needs a stored token. On failure it falls back to login, not registration.
     */
    private void validateSession() {
        if (!authenticating && AuthenticationData.getInstance().getUserToken() != null) {
            authenticating = true;
            AccountService.getInstance().validateSession(() -> {
                sessionValid = true;
                authenticating = false;
                // A newly validated session loads data right away, subject to the load interval.
                loadData();
            }, (e) -> {
                Debug.err(TAG, "VALIDATE SESSION: Failed: " + e);
                authenticating = false;
                login();
            });
        }
    }

    /**
     * With no token and no user id it registers, with a user id but no token it logs in, and with
     * a token but an unconfirmed session it validates. Once the session is valid it does nothing.
     */
    public void authenticate() {
        if (!isAuthenticated()) {
            if (!isRegistered()) {
                // setRegistered is true only if player progress has never recorded a registration.
                register(!PlayerProgress.getInstance().hasRegistered());
            } else {
                login();
            }
        } else if (!sessionValid) {
            validateSession();
        }
    }

    public boolean isRegistered() {
        return AuthenticationData.getInstance().getUserId() != null;
    }

    /**
     * A call inside the interval is skipped, not queued, so changes made then wait for a later
     * call.
     */
    public void saveData() {
        if (sessionValid) {
            double dataSaveInterval = AppConfig.getInstance().getDataSaveInterval() * 1000.0F;
            if (dataSaveInterval >= 0.0) {
                boolean hasEnoughTimeElapsed = System.currentTimeMillis() > dataSaveInterval + lastSaveTime;
                if (hasEnoughTimeElapsed) {
                    AccountData accountData = AccountData.getInstance();
                    boolean shouldSave;
                    if (lastSavedData != null) {
                        // Counters use greater-than, so a drop in credits, hints, earned credits
                        // or purchases alone does not trigger a save, while the other fields
                        // trigger on any inequality.
                        shouldSave = accountData.credits > lastSavedData.credits ||
                                accountData.premium != lastSavedData.premium ||
                                accountData.language != lastSavedData.language ||
                                accountData.randomSeed != lastSavedData.randomSeed ||
                                !Objects.equals(accountData.level, lastSavedData.level) ||
                                accountData.usedHints > lastSavedData.usedHints ||
                                accountData.earnedCredits > lastSavedData.earnedCredits ||
                                accountData.purchases > lastSavedData.purchases ||
                                !Objects.equals(accountData.appVersion, lastSavedData.appVersion) ||
                                !Objects.equals(accountData.mail, lastSavedData.mail) ||
                                !Objects.equals(accountData.facebookId, lastSavedData.facebookId) ||
                                !Objects.equals(accountData.gender, lastSavedData.gender);
                    } else {
                        shouldSave = true;
                    }
                    if (shouldSave) {
                        // The time and snapshot update only on success, so after a failed save the
                        // next call retries without waiting.
                        AccountService.getInstance().saveAccountData(accountData, () -> {
                            lastSaveTime = System.currentTimeMillis();
                            // The snapshot is a new object filled from the shared instance rather
                            // than that instance itself.
                            lastSavedData = new AccountData();
                            lastSavedData.update(AccountData.getInstance());
                        }, (e) -> {
                            Debug.err(TAG, "SAVE DATA: Failed: " + e);
                        });
                    }
                }
            }
        }
    }
}
