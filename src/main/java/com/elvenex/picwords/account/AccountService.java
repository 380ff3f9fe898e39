/*
 * Client for the game's account REST endpoints, used as one eagerly created shared instance. The
 * constructor configures and builds the inherited service for AccountAPI, and each public call
 * reads its credentials from the AuthenticationData singleton at call time, enqueues the request,
 * and routes the outcome to exactly one of the caller's success or error callbacks. A static
 * background fetch stores the device advertising id, which register later copies into its request,
 * so register only sends an id if that fetch has already finished. register also creates random
 * credentials and copies the local profile and progress values.
 */
package com.elvenex.picwords.account;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.server.Service;
import com.elvenex.commons.server.ServerError;
import com.elvenex.commons.util.Action;
import com.elvenex.picwords.progress.PlayerProgress;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

import org.robovm.pods.Log;

import retrofit2.Callback;
import retrofit2.Response;

public class AccountService extends Service<AccountAPI> {

    /**
     * Created when the class loads; the private constructor means this is the only instance.
     */
    private static final AccountService instance = new AccountService();
    /**
     * Shared source for the random username and password characters in generateRandomString.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Written by the background thread in fetchAdvertisingId and read without locking by
     * getAdvertisingId; it stays null until a fetch succeeds.
     */
    private static String advertisingId;

    private AccountService() {
        // Sets the base URL, fixed request headers and a Gson converter on the inherited builder,
        // then builds it for AccountAPI; the api field used by every call below is inherited from
        // Service.
        getServiceBuilder()
                .baseUrl("https://api.backendless.com/v1/")
                .addHeader("application-id", "YOUR_APPLICATION_ID")
                .addHeader("secret-key", "YOUR_SECRET_KEY")
                .addHeader("application-type", "REST")
                .useGsonConverter()
                .build(AccountAPI.class);
    }

    public static void fetchAdvertisingId() {
        // Runs off the calling thread, so the method returns before the id is known and callers
        // can't wait on it here.
        new Thread(() -> {
            Class clzASIdentifierManager;
            try {
                if (Gdx.app.getType() == ApplicationType.iOS) {
                    // Platform classes are resolved by reflection so the shared code does not depend on them
                    clzASIdentifierManager = Class.forName("org.robovm.apple.adsupport.ASIdentifierManager");
                    Method methodSharedManager = clzASIdentifierManager.getDeclaredMethod("getSharedManager");
                    Method methodIsAdvertisingTrackingEnabled = clzASIdentifierManager.getDeclaredMethod("isAdvertisingTrackingEnabled");
                    Method methodGetAdvertisingIdentifier = clzASIdentifierManager.getDeclaredMethod("getAdvertisingIdentifier");
                    Class clzNSUUID = Class.forName("org.robovm.apple.foundation.NSUUID");
                    Method methodAsString = clzNSUUID.getDeclaredMethod("asString");
                    // Both getSharedManager and getLaunchActivity are invoked with a null target,
                    // which reflection permits only for static methods.
                    Object objectManager = methodSharedManager.invoke(null);
                    boolean isAdvertisingTrackingEnabled = (boolean) methodIsAdvertisingTrackingEnabled.invoke(objectManager);
                    // When tracking is disabled, advertisingId keeps its previous value instead of
                    // being cleared.
                    if (isAdvertisingTrackingEnabled) {
                        Object objectUUID = methodGetAdvertisingIdentifier.invoke(objectManager);
                        advertisingId = (String) methodAsString.invoke(objectUUID);
                        if (advertisingId != null) {
                            Log.log("Fetched advertising id: " + advertisingId);
                        } else {
                            Log.err("Failed to fetch advertising id!");
                        }
                    }
                } else if (Gdx.app.getType() == ApplicationType.Android) {
                    Class clzAdvertisingIdClient = Class.forName("com.heyzap.internal.AdvertisingIdClient");
                    Method methodGetAdvertisingIdInfo = clzAdvertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", Class.forName("android.content.Context"));
                    Class clzAdInfo = Class.forName("com.heyzap.internal.AdvertisingIdClient$AdInfo");
                    Method methodIsLimitAdTrackingEnabled = clzAdInfo.getDeclaredMethod("isLimitAdTrackingEnabled");
                    Method methodGetId = clzAdInfo.getDeclaredMethod("getId");
                    // Passes the launch activity, fetched through another static method, as the
                    // Context argument that getAdvertisingIdInfo was looked up with.
                    Object adInfo = methodGetAdvertisingIdInfo.invoke(null, Class.forName("org.robovm.pods.android.AndroidConfig").getDeclaredMethod("getLaunchActivity").invoke(null));
                    boolean isLimitAdTrackingEnabled = (boolean) methodIsLimitAdTrackingEnabled.invoke(adInfo);
                    // The Android flag has the opposite sense to the iOS one: an id is read only
                    // when limiting is off.
                    if (!isLimitAdTrackingEnabled) {
                        advertisingId = (String) methodGetId.invoke(adInfo);
                        if (advertisingId != null) {
                            Log.log("Fetched advertising id: " + advertisingId);
                        } else {
                            Log.err("Failed to fetch advertising id!");
                        }
                    }
                } else if (Gdx.app.getType() == ApplicationType.Desktop) {
                    // Desktop always gets this fixed value; any other application type leaves
                    // advertisingId unchanged.
                    advertisingId = "DESKTOP_TEST";
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Builds a string of the given length from independent, uniformly chosen characters; a length
     * of zero yields an empty string, and an empty alphabet makes nextInt(0) throw
     * IllegalArgumentException.
     */
    private static String generateRandomString(String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(n) returns 0 to n-1, so with the 16-character alphabet each position picks
            // one of 16 characters, giving 32 positions of 4 bits each, or 128 random bits.
            text[i] = characters.charAt(secureRandom.nextInt(characters.length()));
        }
        return new String(text);
    }

    /**
     * Returns null until the background fetch has stored an id, and afterwards if tracking was
     * limited or the lookup failed.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static AccountService getInstance() {
        return instance;
    }

    /**
     * Every call below follows the same pattern: a transport failure passes its Throwable on, and
     * a non-success HTTP status is wrapped as a ServerError built from the error body.
     */
    public void loadAccountData(final Action<AccountData> success, final Action<Throwable> error) {
        api.loadAccountData(AuthenticationData.getInstance().getUserId()).enqueue(new Callback<AccountData>() {
            @Override
            public void onFailure(final Throwable t) {
                error.invoke(t);
            }

            @Override
            public void onResponse(final Response<AccountData> response) {
                // Success here means an HTTP success status; the parsed body is handed over as is,
                // even if it is null.
                if (response.isSuccess()) {
                    success.invoke(response.body());
                } else {
                    error.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Sends the stored username and password; the LoginResponse carries the account fields plus
     * the session token.
     */
    public void login(final Action<LoginResponse> success, final Action<Throwable> error) {
        api.login(new LoginRequest(AuthenticationData.getInstance().getUsername(), AuthenticationData.getInstance().getPassword())).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(final Throwable t) {
                error.invoke(t);
            }

            @Override
            public void onResponse(final Response<LoginResponse> response) {
                if (response.isSuccess()) {
                    success.invoke(response.body());
                } else {
                    error.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Registers a new account with freshly generated credentials and all current profile values
     * copied from the local singletons.
     */
    public void register(final Action<RegistrationResponse> success, final Action<Throwable> error) {
        final RegistrationRequest request = new RegistrationRequest();
        // The username uses 16 characters and the password uses 36, each 32 characters long, so
        // every call produces new credentials.
        request.username = generateRandomString("1234567890abcdef", 32);
        request.password = generateRandomString("1234567890abcdefghijklmnopqrstuvwxyz", 32);
        // May be null when fetchAdvertisingId has not finished or found no id.
        request.advertisingId = getAdvertisingId();
        request.nickname = AccountData.getInstance().getName();
        // Credits come from PlayerProgress, while every other profile field is copied from
        // AccountData.
        request.credits = PlayerProgress.getInstance().getAvailableCredits();
        request.premium = AccountData.getInstance().isPremium();
        request.language = Localization.getInstance().getLanguage();
        request.level = AccountData.getInstance().level;
        request.usedHints = AccountData.getInstance().usedHints;
        request.earnedCredits = AccountData.getInstance().earnedCredits;
        request.purchases = AccountData.getInstance().purchases;
        request.country = AccountData.getInstance().country;
        request.mail = AccountData.getInstance().mail;
        request.facebookId = AccountData.getInstance().facebookId;
        request.gender = AccountData.getInstance().gender;
        // Any seed of zero or below counts as unset; the new value, between 1 and 1000000000
        // inclusive, is stored locally before the request, so it persists even if registration
        // fails.
        if (AccountData.getInstance().getRandomSeed() <= 0) {
            AccountData.getInstance().setRandomSeed(MathUtils.random(1, 1000000000));
        }
        request.randomSeed = AccountData.getInstance().getRandomSeed();
        api.register(request).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onFailure(final Throwable t) {
                error.invoke(t);
            }

            @Override
            public void onResponse(final Response<RegistrationResponse> response) {
                if (response.isSuccess()) {
                    success.invoke(response.body());
                } else {
                    error.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Needs both the user id and the session token; success carries no body, so it takes a
     * Runnable.
     */
    public void saveAccountData(final AccountData data, final Runnable success, final Action<Throwable> error) {
        AuthenticationData authenticationData = AuthenticationData.getInstance();
        api.saveAccountData(authenticationData.getUserId(), authenticationData.getUserToken(), data).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(final Throwable t) {
                error.invoke(t);
            }

            @Override
            public void onResponse(final Response<Void> response) {
                if (response.isSuccess()) {
                    success.run();
                } else {
                    error.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Succeeds only when the server returns a body of true for the current session token.
     */
    public void validateSession(final Runnable success, final Action<Throwable> error) {
        api.validateSession(AuthenticationData.getInstance().getUserToken()).enqueue(new Callback<Boolean>() {
            @Override
            public void onFailure(final Throwable t) {
                error.invoke(t);
            }

            @Override
            public void onResponse(final Response<Boolean> response) {
                if (response.isSuccess()) {
                    // The null check comes first because unboxing a null Boolean would throw
                    // inside the callback; null and false both become an invalid-session
                    // ServerError.
                    if (response.body() != null && response.body()) {
                        success.run();
                    } else {
                        error.invoke(new ServerError("Session is invalid!"));
                    }
                } else {
                    error.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

}
