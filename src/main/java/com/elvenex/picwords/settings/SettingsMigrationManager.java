/*
 * Moves settings kept by an older app version out of secure preferences and into the current
 * managers for account, progress, audio, localization, ads, notifications and Facebook. migrate
 * checks a done flag, runs each step in a fixed order, then writes the flag. Each step reads a
 * value cached by the Setting enum, passes it to the matching manager and deletes the legacy key.
 * Every step catches its own failures, so later steps still run. The Setting constants read their
 * stored values when the enum is first used, which calls back into the singleton for its
 * preferences and account id, so the singleton must already exist by then.
 */
package com.elvenex.picwords.settings;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.badlogic.gdx.utils.SerializationException;
import com.elvenex.commons.CommonsConfig;
import com.elvenex.commons.audio.AudioManager;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.storage.SecurePreferences;
import com.elvenex.commons.util.Debug;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.account.AuthenticationData;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.facebook.FacebookSettings;
import com.elvenex.picwords.facebook.FacebookUserProfile;
import com.elvenex.picwords.facebook.friends.FacebookFriend;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.level.LevelPack;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsMigrationManager {
	/**
	 * Only the presence of this key matters; hasMigrated ignores its stored value.
	 */
	private final static String MIGRATION_DONE_KEY = "settings_migration_done_v1";
	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static SettingsMigrationManager instance;
	/**
	 * Read once at construction. Account-scoped legacy keys are prefixed with this id and an
	 * underscore, and a null id gives the prefix "null_" by string concatenation.
	 */
	final String accountId;
	final SecurePreferences prefs;

	private SettingsMigrationManager() {
		prefs = new SecurePreferences(CommonsConfig.preferencesName);
		accountId = prefs.getString("accountId", null, false);
	}

	/**
	 * Returns the value Setting cached when the enum was initialised or last set; it does not
	 * re-read preferences.
	 */
	private Object get(Setting setting) {
		return setting.get();
	}

	public static SettingsMigrationManager getInstance() {
		if (instance == null)
			instance = new SettingsMigrationManager();
		return instance;
	}

	private boolean hasMigrated() {
		return prefs.contains(MIGRATION_DONE_KEY, false);
	}

	/**
	 * The legacy user data is a JSON string. Credentials are passed on only when id, username and
	 * password are all present; the session token may be null. Gender is cut to its lowercased
	 * first letter, so "MALE" becomes "m", and "UNKNOWN" in any case is dropped. The key is
	 * removed only when parsing and all updates succeed.
	 */
	private void migrateAccountData() {
		try {
			String data = (String) get(Setting.UserData);
			if (data != null) {
				JsonValue json = new JsonReader().parse(data);
				String id = json.getString("id", null);
				String username = json.getString("username", null);
				String password = json.getString("password", null);
				String token = json.getString("sessionToken", null);
				if (id != null && username != null && password != null)
					AuthenticationData.getInstance().update(id, username, password, token);
				String name = json.getString("nickname", null);
				if (name != null)
					AccountData.getInstance().setName(name);
				String mail = json.getString("email", null);
				if (mail != null)
					AccountData.getInstance().setMail(mail);
				String gender = json.getString("gender", null);
				if (gender != null && !gender.equalsIgnoreCase("UNKNOWN"))
					AccountData.getInstance().setGender(gender.substring(0, 1).toLowerCase(Locale.ENGLISH));
				remove(Setting.UserData);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the larger of the legacy and current credit balances: legacy 50 with 30 current sets
	 * 50, while legacy 20 with 30 current leaves 30. In both cases the legacy key is removed. The
	 * cast to Number accepts the Long type declared for this setting.
	 */
	private void migrateCredits() {
		try {
			Number credits = (Number) get(Setting.UserCredits);
			if (credits != null) {
				int currentCredits = PlayerProgress.getInstance().getAvailableCredits();
				if (credits.intValue() > currentCredits)
					PlayerProgress.getInstance().setCredits(credits.intValue());
				remove(Setting.UserCredits);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void migrateFacebook() {
		try {
			// A stored profile also marks the connect reward as granted before the profile is set.
			FacebookUserProfile facebookUserProfile = (FacebookUserProfile) get(Setting.UserFacebookProfile);
			if (facebookUserProfile != null) {
				FacebookSettings.getInstance().setRewardedConnect();
				FacebookSettings.getInstance().setUserProfile(facebookUserProfile);
				remove(Setting.UserFacebookProfile);
			}
			Boolean useFacebook = (Boolean) get(Setting.UserPrefersFacebookLogin);
			if (useFacebook != null) {
				FacebookSettings.getInstance().setUseFacebook(useFacebook);
				remove(Setting.UserPrefersFacebookLogin);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Legacy lists are libGDX Arrays and are copied element by element into java.util Lists. Empty
	 * arrays and a zero or missing friend count are not migrated, and their keys stay in place.
	 */
	private void migrateFacebookFriends() {
		try {
			Array<FacebookFriend> array = (Array<FacebookFriend>) get(Setting.FacebookFriends);
			if (array != null && array.size > 0) {
				List<FacebookFriend> friendList = new ArrayList<FacebookFriend>();
				for (FacebookFriend friend : array) {
					friendList.add(friend);
				}
				FacebookSettings.getInstance().setFriends(friendList);
				remove(Setting.FacebookFriends);
			}
			Integer friendCount = (Integer) get(Setting.FacebookTotalFriendsCount);
			if (friendCount != null && friendCount > 0) {
				FacebookSettings.getInstance().setTotalFriends(friendCount);
				remove(Setting.FacebookTotalFriendsCount);
			}
			Array<String> invitedIds = (Array<String>) get(Setting.FacebookInvitedFriends);
			if (invitedIds != null && invitedIds.size > 0) {
				List<String> invitedList = new ArrayList<String>();
				for (String user : invitedIds) {
					invitedList.add(user);
				}
				FacebookSettings.getInstance().setInvitedFriends(invitedList);
				remove(Setting.FacebookInvitedFriends);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only true flags carry over; a stored false is neither applied nor removed.
	 */
	private void migrateIncentives() {
		try {
			Boolean ratedApp = (Boolean) get(Setting.UserRatedApp);
			if (ratedApp != null && ratedApp) {
				PlayerProgress.getInstance().setAppRated();
				remove(Setting.UserRatedApp);
			}
			Boolean likedFacebook = (Boolean) get(Setting.FacebookFanpageLiked);
			if (likedFacebook != null && likedFacebook) {
				PlayerProgress.getInstance().setFacebookFanPageLiked();
				remove(Setting.FacebookFanpageLiked);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unknown language code is discarded, but the key is still removed.
	 */
	private void migrateLanguage() {
		try {
			String language = (String) get(Setting.UserLanguage);
			if (language != null) {
				Language code = Language.fromLanguageCode(language);
				if (code != null)
					Localization.getInstance().setLanguage(code);
				remove(Setting.UserLanguage);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first map pairs language codes with the last level reached, stored as text. For each
	 * valid code and positive number, the default level set is loaded before its progress is
	 * fetched, and the level is only raised. For example, "en" to "3" lifts level 1 to 3, "tr" to
	 * "ß" fails parsing and is skipped, and "bg" to "0" fails the positive check. Progress is
	 * stored once after the loop.
	 */
	private void migrateLevelProgress() {
		try {
			ObjectMap<String, String> levelMap = (ObjectMap<String, String>) get(Setting.UserLastLevel);
			if (levelMap != null) {
				for (Entry<String, String> entry : levelMap.entries()) {
					Language language = Language.fromLanguageCode(entry.key);
					try {
						int level = Integer.valueOf(entry.value);
						if (language != null && level > 0) {
							LevelManager.getInstance().loadLevelSet(LevelPack.DEFAULT, language);
							LevelProgress levelProgress = PlayerProgress.getInstance().getLevelProgress(LevelPack.DEFAULT, language);
							if (level > levelProgress.level)
								levelProgress.level = level;
							AccountData.getInstance().updateProgress(levelProgress);
						}
					} catch (NumberFormatException e) {
						// ignore invalid numbers
					}
				}
				PlayerProgress.getInstance().store();
				remove(Setting.UserLastLevel);
			}
			ObjectMap<String, String> levelProgressMap = (ObjectMap<String, String>) get(Setting.UserLevelProgress);
			if (levelProgressMap != null) {
				for (Entry<String, String> entry : levelProgressMap.entries()) {
					Language language = Language.fromLanguageCode(entry.key);
					String progress = entry.value;
					// Entries containing the characters 0 or 1 are skipped. Limit -1 keeps
					// trailing empty lines, so the count reflects every line break.
					if (language != null && progress != null && !progress.contains("0") && !progress.contains("1")) {
						String[] parts = progress.split("\\r?\\n", -1);

						if (parts.length >= 6) {
							LevelManager.getInstance().loadLevelSet(LevelPack.DEFAULT, language);
							LevelProgress levelProgress = PlayerProgress.getInstance().getLevelProgress(LevelPack.DEFAULT, language);
							// Progress is reset and the current level restarted before the legacy
							// letter data is applied.
							levelProgress.reset();
							levelProgress.startLevel(levelProgress.level);
							for (int i = 0; i < 3; i++) {
								if (parts[i].contains(" "))
									levelProgress.removeWrongLetters(i);

								int wordLength = levelProgress.getWord(i).length();
								IntSet correctLetters = levelProgress.getFixedLetters(i);
								String data = parts[i + 3];

								// A line with no space counts as fully solved. Otherwise each
								// non-space position, up to the shorter of line and word length,
								// is marked correct: data "A C E" for a five-letter word marks
								// positions 0, 2 and 4.
								if (!data.contains(" ")) {
									// word is correctly fixed, add all letters to correct letters!
									for (int j = 0; j < wordLength; j++) {
										correctLetters.add(j);
									}
								} else {
									for (int j = 0, l = Math.min(data.length(), wordLength); j < l; j++) {
										if (data.charAt(j) != ' ') {
											// letter correct, add to correctly fixed letters
											correctLetters.add(j);
										}
									}
								}
							}
						}
					}
				}
				// Stored after all languages are processed, even when none matched.
				PlayerProgress.getInstance().store();
				remove(Setting.UserLevelProgress);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a true premium flag removes ads; a false flag keeps the key.
	 */
	private void migratePremium() {
		try {
			Boolean premium = (Boolean) get(Setting.UserPremium);
			if (premium != null && premium) {
				AdManager.getInstance().removeAds();
				remove(Setting.UserPremium);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the number of legacy purchases is kept, not their contents.
	 */
	private void migratePurchaseAmount() {
		try {
			Array<Object> purchases = (Array<Object>) get(Setting.AllPurchases);
			if (purchases != null && purchases.size > 0) {
				AccountData.getInstance().setPurchases(purchases.size);
				remove(Setting.AllPurchases);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any subscribed channel is taken as consent, so notifications are switched on and the prompt
	 * is marked as already shown.
	 */
	private void migratePushNotifications() {
		try {
			Array<String> channels = (Array<String>) get(Setting.RemoteNotificationChannels);
			if (channels != null && channels.size > 0) {
				Settings.getInstance().setNotificationsOn(true);
				PlayerProgress.getInstance().setAskedForNotifications();
				remove(Setting.RemoteNotificationChannels);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void migrateSound() {
		try {
			Boolean soundOn = (Boolean) get(Setting.SoundEnabled);
			if (soundOn != null) {
				AudioManager.getInstance().setSoundOn(soundOn);
				remove(Setting.SoundEnabled);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the key from preferences only; the cached value in the enum remains.
	 */
	private void remove(Setting setting) {
		setting.remove();
	}

	/**
	 * Changes only the cached enum value; nothing is written to preferences.
	 */
	private void set(Setting setting, Object value) {
		setting.set(value);
	}

	/**
	 * Flushes right away so the flag is persisted before migrate returns.
	 */
	private void setHasMigrated() {
		prefs.putBoolean(MIGRATION_DONE_KEY, true, false);
		prefs.flush();
	}

	/**
	 * In debug mode only, fills the cached values with sample data so that migrate exercises each
	 * path, including an unparseable level and zero levels. Preferences are left untouched.
	 */
	private void setupMigrationTestData() {
		// dummy values for debugging
		if (Debug.isDebugMode()) {
			set(Setting.SoundEnabled, true);
			set(Setting.UserLanguage, "de");
			set(Setting.UserCredits, 12345);
			set(Setting.UserPremium, true);
			ObjectMap<String, String> levelMap = new ObjectMap<>();
			levelMap.put("en", "3");
			levelMap.put("tr", "ß");
			levelMap.put("de", "1");
			levelMap.put("bg", "0");
			levelMap.put("cs", "0");
			levelMap.put("sk", "0");
			set(Setting.UserLastLevel, levelMap);
			ObjectMap<String, String> levelProgressMap = new ObjectMap<>();
			set(Setting.UserLevelProgress, levelProgressMap);
			set(Setting.UserData,
					"{email:alex.sample@mail.example,gender:MALE,nickname:Alex Sample,id:TEST_USER_ID,password:TEST_PASSWORD,sessionToken:TEST_SESSION_TOKEN,username:TEST_USERNAME}");
			Array<String> channels = new Array<>();
			channels.add("default");
			set(Setting.RemoteNotificationChannels, channels);
		}
	}

	/**
	 * The flag is written after all steps whether or not any step failed, so failed steps are not
	 * retried on later launches.
	 */
	public void migrate() {
		if (!hasMigrated()) {
			migrateAccountData();
			migrateCredits();
			migratePremium();
			migrateLevelProgress();
			migrateSound();
			migrateLanguage();
			migratePushNotifications();
			migrateFacebook();
			migrateFacebookFriends();
			migratePurchaseAmount();
			migrateIncentives();

			setHasMigrated();
		}
	}

	/**
	 * Legacy settings with their store keys and value types. Account settings are stored with the account id as key prefix.
	 */
	public enum Setting {
		SoundEnabled("user_sound", Boolean.class),

		UserLanguage("user_language", String.class),
		UserCredits("user_credits", Long.class),
		UserPremium("user_premium", Boolean.class),

		UserLastLevel("user_default_level", ObjectMap.class),

		UserLevelProgress("user_default_levelprogress", ObjectMap.class),

		UserData("user_data", String.class),

		RemoteNotificationChannels("remote_notification_channels", false, Array.class),

		AllPurchases("shop_all_purchases", false, Array.class),

		UserPrefersFacebookLogin("user_prefers_facebook", Boolean.class),
		UserFacebookProfile("user_facebook_profile", FacebookUserProfile.class),
		UserRatedApp("user_rated_app", Boolean.class),
		FacebookConnectRewarded("facebook_connect_rewarded", Boolean.class),
		FacebookFriends("facebook_friends", Array.class),
		FacebookTotalFriendsCount("facebook_total_friends_count", Integer.class),
		FacebookInvitedFriends("facebook_invited_friends", Array.class),
		FacebookFanpageLiked("facebook_fanpage_liked", Boolean.class);

		private Object value;
		private String key;
		private boolean account;
		private Class<?> type;

		Setting(final String key, final Class<?> type) {
			this(key, true, type);
		}

		/**
		 * Every constant fetches its stored value during enum initialisation. Constants built with
		 * the two-argument constructor are account-scoped.
		 */
		Setting(final String key, final boolean account, final Class<?> type) {
			this.key = key;
			this.type = type;
			this.account = account;
			fetch(key);
		}

		/**
		 * Leaves value unchanged, which is null at initialisation, when the key is absent or the
		 * stored data cannot be deserialised to the declared type.
		 */
		protected void fetch(final String name) {
			String finalName = name;
			if (account)
				finalName = SettingsMigrationManager.getInstance().accountId + "_" + finalName;
			try {
				if (SettingsMigrationManager.getInstance().prefs.contains(finalName, false))
					value = SettingsMigrationManager.getInstance().prefs.get(finalName, type, false);
			} catch (SerializationException e) {
				e.printStackTrace();
			}
		}

		protected Object get() {
			return value;
		}

		/**
		 * Builds the key the same way as fetch, so the account prefix matches.
		 */
		protected void remove() {
			String name = key;
			if (account)
				name = SettingsMigrationManager.getInstance().accountId + "_" + name;
			try {
				SettingsMigrationManager.getInstance().prefs.remove(name, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		protected void set(final Object value) {
			this.value = value;
		}
	}
}
