package com.elvenex.picwords.server;

import com.elvenex.commons.storage.Storage;
import com.elvenex.commons.storage.StorageManager;
import com.elvenex.commons.server.Service;
import com.elvenex.commons.util.TimerUtils;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.billing.Purchasable;
import com.elvenex.picwords.events.EventType;
import com.google.a.ah;
import com.google.a.k;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

import static com.elvenex.picwords.server.BackendlessServer.APP_ID;
import static com.elvenex.picwords.server.BackendlessServer.APP_ID_HEADER;
import static com.elvenex.picwords.server.BackendlessServer.APP_TYPE_HEADER;
import static com.elvenex.picwords.server.BackendlessServer.BASE_URL;
import static com.elvenex.picwords.server.BackendlessServer.REST_TYPE;
import static com.elvenex.picwords.server.BackendlessServer.SECRET_KEY;
import static com.elvenex.picwords.server.BackendlessServer.SECRET_KEY_HEADER;

/**
 * Remote-tunable settings with built-in defaults. Server Config rows overwrite fields by exact
 * field name, so renaming a field breaks its key.
 */
public class AppConfig extends Storage<AppConfig> {

    private static AppConfig instance;
    /**
     * 60 * 60 = 3600 seconds between config fetches.
     */
    private float configRefreshInterval = 60 * 60; // 1h to seconds

    private int[] interstitialAdFrequencies = {1, 3, 5, 2, 15, 1};

    private EventType[] loggedEvents = EventType.values();

    private float dataSaveInterval = 60;
    private float dataLoadInterval = 30 * 60;

    private int firstLetterCost = 80;
    private int randomLetterCost = 50;
    private int removeWrongLettersCost = 40;

    private int levelReward = 5;
    private int rateReward = 100;
    private int shareReward = 25;
    private int inviteReward = 3;
    private int likeFanpageReward = 100;
    private int connectReward = 100;
    private int videoReward = 3;

    private boolean verifyPurchases = true;

    private AppConfig() {
    }

    /**
     * The first call obtains the instance from StorageManager. Later calls return that same
     * object.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(AppConfig.class);
        }
        return instance;
    }

    /**
     * Null or unlisted purchasables cost 0.
     */
    public int getCost(Purchasable purchasable) {
        int cost = 0;

        if (purchasable != null) {
            switch (purchasable) {
                case HelpFirstLetter:
                    cost = firstLetterCost;
                    break;
                case HelpRandomLetter:
                    cost = randomLetterCost;
                    break;
                case HelpRemoveWrongLetters:
                    cost = removeWrongLettersCost;
                    break;
            }
        }

        return cost;
    }

    public float getDataLoadInterval() {
        return dataLoadInterval;
    }

    public float getDataSaveInterval() {
        return dataSaveInterval;
    }

    public int[] getInterstitialAdFrequencies() {
        return interstitialAdFrequencies;
    }

    /**
     * Null or unlisted earnables give a reward of 0.
     */
    public int getReward(Earnable earnable) {
        int reward = 0;

        if (earnable != null) {
            switch (earnable) {
                case LevelComplete:
                    reward = levelReward;
                    break;
                case FacebookConnect:
                    reward = connectReward;
                    break;
                case Invite:
                    reward = inviteReward;
                    break;
                case LikeFBFanpage:
                    reward = likeFanpageReward;
                    break;
                case Rate:
                    reward = rateReward;
                    break;
                case Share:
                    reward = shareReward;
                    break;
                case Video:
                    reward = videoReward;
                    break;
            }
        }

        return reward;
    }

    /**
     * By default every EventType is logged. The server can narrow loggedEvents to a subset.
     */
    public boolean isEventLoggedOnServer(EventType eventType) {
        boolean isLogged = false;

        for (EventType loggedEvent : loggedEvents) {
            if (loggedEvent == eventType) {
                isLogged = true;
                break;
            }
        }

        return isLogged;
    }

    /**
     * Each call fetches once and then re-arms itself, so one call starts an endless cycle and a
     * second call starts a parallel one. The fetch is asynchronous, so this schedule still uses
     * the old interval. A new configRefreshInterval takes effect from the following cycle.
     */
    public void refresh() {
        ConfigService.getInstance().fetchConfig();
        TimerUtils.schedule(() -> refresh(), configRefreshInterval);
    }

    public boolean shouldVerifyPurchases() {
        return verifyPurchases;
    }

    interface ConfigAPI {
        /**
         * Only 20 rows are requested, so Config entries beyond that are not applied.
         */
        @GET("data/Config?pageSize=20&props=key,value")
        Call<ConfigResponse> fetchConfig();
    }

    /**
     * Filled by the JSON converter. data is checked for null before use.
     */
    static class ConfigResponse {
        public List<KeyValuePair> data;

        private ConfigResponse() {
            // Not meant to be instantiated by external code.
        }
    }

    static class ConfigService extends Service<ConfigAPI> {

        private static final ConfigService instance = new ConfigService();

        private ConfigService() {
            getServiceBuilder()
                    .baseUrl(BASE_URL)
                    .addHeader(APP_ID_HEADER, APP_ID)
                    .addHeader(SECRET_KEY_HEADER, SECRET_KEY)
                    .addHeader(APP_TYPE_HEADER, REST_TYPE)
                    .useGsonConverter()
                    .build(ConfigAPI.class);
        }

        public static ConfigService getInstance() {
            return instance;
        }

        /**
         * Failures are only printed. Current values stay in place until a later fetch succeeds.
         */
        public void fetchConfig() {
            api.fetchConfig().enqueue(new Callback<ConfigResponse>() {
                @Override
                public void onFailure(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onResponse(Response<ConfigResponse> response) {
                    if (response.isSuccess() && response.body() != null) {
                        ConfigResponse configResponse = response.body();

                        if (configResponse.data != null) {
                            AppConfig config = AppConfig.getInstance();
                            k gson = new k();

                            // Each key must match a field declared in AppConfig. The string value
                            // is converted to that field's type before assignment.
                            for (KeyValuePair keyValuePair : configResponse.data) {
                                try {
                                    Field field = AppConfig.class.getDeclaredField(keyValuePair.key);
                                    // The fields are private, so access has to be opened before
                                    // set is called.
                                    field.setAccessible(true);
                                    field.set(config, gson.a(keyValuePair.value, field.getType()));
                                } catch (NoSuchFieldException | IllegalAccessException | ah ignored) {
                                    // Unknown key or malformed value, skip it.
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * value stays a String here and is converted only once the target field's type is known.
     */
    static class KeyValuePair {
        String key;
        String value;

        private KeyValuePair() {
            // Not meant to be instantiated by external code.
        }
    }
}
