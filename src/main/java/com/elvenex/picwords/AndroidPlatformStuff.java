/*
 * Connects the game's platform interface to Android for Facebook login, Graph API batches and game
 * request dialogs, storage permission prompts, alarm-based local notifications and Backendless
 * push registration. The Facebook SDK reports results through one CallbackManager, which is fed by
 * the activity results forwarded from the lifecycle listener. Each outcome is handed to game code
 * through ThreadUtils.postRunnable. Pending work lives in fields: one login listener, one game
 * request listener, one permission callback, and a stack of Graph requests waiting for login
 * recovery. Graph responses are converted from org.json into libGDX JsonValue trees by a recursive
 * writer.
 */
package com.elvenex.picwords;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.badlogic.gdx.utils.StreamUtils;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.Objects;
import com.elvenex.picwords.events.PushNotificationManager;
import com.elvenex.picwords.facebook.FacebookLoginListener;
import com.elvenex.picwords.facebook.FacebookManager;
import com.elvenex.picwords.facebook.FacebookUserProfile;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest;
import com.elvenex.picwords.facebook.requests.FacebookGameRequestListener;
import com.elvenex.picwords.facebook.requests.FacebookRequest;
import com.elvenex.picwords.utils.ThreadUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robovm.pods.ActivityLifecycleListener;
import org.robovm.pods.Callback;
import org.robovm.pods.android.AndroidConfig;

public class AndroidPlatformStuff implements PlatformStuff {
	
	/**
	 * Request code given to Activity.requestPermissions; onRequestPermissionsResult ignores
	 * results that carry any other code.
	 */
	private static final int REQUEST_PERMISSIONS = 200;
	/**
	 * Both entries must be granted before requestExternalStoragePermissionIfNecessary skips the
	 * system prompt.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * Serves as the context for system services and pending intents, as the target for UI-thread
	 * posting, and as the host of the login and dialog screens.
	 */
	Activity activity;
	private AlarmManager alarmManager;
	
	/**
	 * Shared by the login callback and the game request dialog callback; both fire only after the
	 * lifecycle listener passes an activity result into it.
	 */
	CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private GameRequestDialog requestDialog;
	/**
	 * Holds the listener of the dialog currently shown and is cleared on the game thread once its
	 * first outcome is delivered; a later dialog overwrites it.
	 */
	FacebookGameRequestListener gameRequestListener;
	/**
	 * Non-null while a login started by loginWithReadPermissions or loginWithPublishPermissions
	 * awaits its result; while set, the login callbacks report to it instead of to
	 * loginRecoverRequests.
	 */
	FacebookLoginListener loginListener;
	
	/**
	 * Graph requests that failed with LOGIN_RECOVERABLE; when no loginListener is set, each login
	 * outcome pops the most recently added one and either resends it or reports cancel or error to
	 * it.
	 */
	final Array<FacebookRequest> loginRecoverRequests = new Array<>();
	
	/**
	 * Set by requestPermissions and consumed by onRequestPermissionsResult, so only one prompt can
	 * be pending; a second request overwrites the first callback.
	 */
	private Callback<Boolean> permissionRequestCallback;
	
	public AndroidPlatformStuff(Activity activity) {
		this.activity = activity;
		alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		
		// Runs after activity is assigned, because the game request dialog is built on it.
		setupFacebookStuff();
	}
	
	/**
	 * Builds the SDK dialog content from the game's request; when suggestions are null or there
	 * are no recipients, those options stay unset.
	 */
	private GameRequestContent convertGameRequestDataToContent(FacebookGameRequest request) {
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		// ordinal 0 leaves the option unset, the other constants are shifted by one
		int ordinal = request.getActionType().ordinal();
		if (ordinal > 0) {
			GameRequestContent.ActionType actionType = GameRequestContent.ActionType.values()[ordinal - 1];
			builder.setActionType(actionType);
		}
		
		builder.setData(request.getData());
		
		// Same shift as the action type: filter ordinal 2 picks Filters constant 1. Both enums must
		// stay in matching order.
		int filterIdx = request.getFilter().ordinal();
		if (filterIdx > 0) {
			GameRequestContent.Filters filter = GameRequestContent.Filters.values()[filterIdx - 1];
			builder.setFilters(filter);
		}
		
		builder.setMessage(request.getMessage());
		builder.setObjectId(request.getObjectID());
		
		// Only the first recipient is passed to setTo, and any further entries are left out.
		if (request.getRecipients() != null && request.getRecipients().size() > 0) {
			builder.setTo(request.getRecipients().get(0));
		}
		
		if (request.getSuggestions() != null) {
			builder.setSuggestions(new ArrayList<String>(request.getSuggestions()));
		}
		
		builder.setTitle(request.getTitle());
		
		return builder.build();
	}
	
	/**
	 * Converts an org.json value by writing it as minimal JSON text and parsing that text back; if
	 * writing throws, the stack trace is printed and whatever text was already written is parsed.
	 */
	final JsonValue convertObjectDataToJson(Object data) {
		final StringWriter sw = new StringWriter();
		JsonWriter jsonWriter = new JsonWriter(sw);
		jsonWriter.setOutputType(OutputType.minimal);
		
		try {
			writeJsonData(data, jsonWriter);
		} catch (IOException | JSONException exception) {
			exception.printStackTrace();
		} finally {
			// Closes the writer whether or not writeJsonData threw.
			StreamUtils.closeQuietly(jsonWriter);
		}
		
		return new JsonReader().parse(sw.toString());
	}
	
	/**
	 * A null map gives an empty Bundle; String.valueOf turns a null key or value into the text
	 * "null".
	 */
	private Bundle convertStringMapToBundle(Map<String, String> map) {
		Bundle bundle = new Bundle();
		
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		
		return bundle;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "get" or "PUT" gives null, and that null goes into
	 * the GraphRequest constructor; a null argument makes the switch throw NullPointerException.
	 */
	private HttpMethod convertToHttpMethod(String httpMethod) {
		HttpMethod method = null;
		
		switch (httpMethod) {
		case "GET":
			method = HttpMethod.GET;
			break;
		case "POST":
			method = HttpMethod.POST;
			break;
		case "DELETE":
			method = HttpMethod.DELETE;
			break;
		default:
			break;
		}
		
		return method;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatDate(Date date) {
		// Appends Z as a literal character; in the shown code it formats only the access token
		// expiry in getUserProfile.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
	}
	
	/**
	 * Returns null whenever there is no current access token, even if profile is non-null. The id
	 * comes from the token, and the profile id is used only if the token's id is null. Name, link
	 * and a 50 by 50 picture URI are filled only when profile is given.
	 */
	final FacebookUserProfile getUserProfile(Profile profile) {
		FacebookUserProfile userProfile = new FacebookUserProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		if (accessToken == null) {
			userProfile = null;
		} else {
			userProfile.setId(accessToken.getUserId());
			userProfile.setAccessToken(accessToken.getToken(), formatDate(accessToken.getExpires()));
			
			if (profile != null) {
				if (userProfile.getId() == null) {
					userProfile.setId(profile.getId());
				}
				
				userProfile.setName(profile.getName());
				userProfile.setLink(profile.getLinkUri().toString());
				userProfile.setImagePath(profile.getProfilePictureUri(50, 50).toString());
			}
		}
		
		return userProfile;
	}
	
	/**
	 * Runs on the UI thread through GameRequestDialogRunnable. The listener is stored before the
	 * dialog opens so the dialog callbacks can find it. If the content cannot be shown, onError is
	 * posted to the game thread and the listener cleared; a request without a listener gets no
	 * report.
	 */
	final void handleGameRequestDialog(FacebookGameRequest request) {
		gameRequestListener = request.getListener();
		GameRequestContent content = convertGameRequestDataToContent(request);
		
		if (requestDialog.canShow(content)) {
			requestDialog.show(content);
		} else if (gameRequestListener != null) {
			ThreadUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					gameRequestListener.onError();
					gameRequestListener = null;
				}
			});
		}
	}
	
	private void setupFacebookStuff() {
		// The SDK delivers login and dialog results through onActivityResult, so without this
		// forwarding none of the callbacks below would fire; callbackManager is read when a result
		// arrives, after it has been assigned below.
		AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
		
		callbackManager = CallbackManager.Factory.create();
		// Each outcome goes to loginListener when one is set, which is cleared only inside the
		// posted runnable. Otherwise the login is treated as one started by resolveError for a
		// queued Graph request.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				if (loginListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							loginListener.onCancel();
							loginListener = null;
						}
					});
				} else {
					FacebookRequest request = loginRecoverRequests.pop();
					
					if (request != null) {
						if (request.getListener() != null) {
							ThreadUtils.postRunnable(new Runnable() {
								@Override
								public void run() {
									request.getListener().onCancel();
								}
							});
						}
					}
				}
			}
			
			@Override
			public void onError(FacebookException error) {
				if (loginListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							loginListener.onError();
							loginListener = null;
						}
					});
				} else {
					FacebookRequest request = loginRecoverRequests.pop();
					
					if (request != null) {
						if (request.getListener() != null) {
							ThreadUtils.postRunnable(new Runnable() {
								@Override
								public void run() {
									request.getListener().onError();
								}
							});
						}
					}
				}
			}
			
			@Override
			public void onSuccess(LoginResult result) {
				if (loginListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							loginListener.onSuccess(getCurrentProfile(), result.getRecentlyDeniedPermissions());
							loginListener = null;
						}
					});
				} else {
					// On success the popped request is sent again through request(), still with
					// its original listener.
					FacebookRequest request = loginRecoverRequests.pop();
					
					if (request != null) {
						request(request);
					}
				}
			}
		});
		
		// Only logs token changes; dispose stops the tracking.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken old, AccessToken current) {
				Debug.log("Facebook", "Access token changed. From %s to %s.", old, current);
			}
		};
		
		// A non-null new profile pushes a fresh FacebookUserProfile to FacebookManager, which may
		// be null if no access token exists; a null profile after logout leaves the stored one as
		// it is.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile old, Profile current) {
				if (current != null) {
					FacebookManager.getInstance().setUserProfile(getUserProfile(current));
				}
			}
		};
		
		requestDialog = new GameRequestDialog(activity);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onCancel() {
				if (gameRequestListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							gameRequestListener.onCancel();
							gameRequestListener = null;
						}
					});
				}
			}
			
			@Override
			public void onError(FacebookException error) {
				if (gameRequestListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							gameRequestListener.onError();
							gameRequestListener = null;
						}
					});
				}
			}
			
			@Override
			public void onSuccess(final GameRequestDialog.Result result) {
				if (gameRequestListener != null) {
					ThreadUtils.postRunnable(new Runnable() {
						@Override
						public void run() {
							// The listener receives an object of the form {"request": id, "to":
							// [recipient ids]}.
							String id = result.getRequestId();
							List<String> users = result.getRequestRecipients();
							StringWriter stringWriter = new StringWriter();
							JsonWriter jsonWriter = new JsonWriter(stringWriter);
							
							try {
								jsonWriter.object().set("request", id).array("to");
								
								for (String user : users) {
									jsonWriter.value((Object)user);
								}
								
								// The first pop closes the "to" array and the second closes the
								// outer object.
								jsonWriter.pop().pop();
							} catch (IOException exception) {
								exception.printStackTrace();
							} finally {
								StreamUtils.closeQuietly(jsonWriter);
							}
							
							gameRequestListener.onSuccess(new JsonReader().parse(stringWriter.toString()));
							gameRequestListener = null;
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * Writes one value into the open writer. Arrays and objects recurse. Strings holding both
	 * braces are embedded as raw JSON. Numbers are written as Double. Anything else, such as a
	 * Boolean or JSONObject.NULL, is written as its string form, so true becomes the text "true".
	 */
	private void writeJsonData(Object data, JsonWriter jsonWriter) throws IOException, JSONException {
		if (data instanceof JSONArray) {
			jsonWriter.array();
			JSONArray array = (JSONArray)data;
			for (int i = 0; i < array.length(); i++) {
				writeJsonData(array.get(i), jsonWriter);
			}
			jsonWriter.pop();
		} else if (data instanceof JSONObject) {
			jsonWriter.object();
			JSONObject object = (JSONObject)data;
			// keys such as "name[0]", "name[1]" are collected into one array called "name"
			String prevArrayKey = null;
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = object.keys();
			
			while (iterator.hasNext()) {
				String key = String.valueOf(iterator.next());
				
				// Keys "a[0]", "a[1]", "b" become "a" holding both values, then "b". The first key
				// without brackets and prefix, or the end of the object, closes the group.
				if (prevArrayKey == null && key.contains("[") && key.contains("]")) {
					int openBracketIndex = key.indexOf('[');
					prevArrayKey = key.substring(0, openBracketIndex);
					jsonWriter.name(prevArrayKey);
					jsonWriter.array();
					writeJsonData(object.get(key), jsonWriter);
				} else if (prevArrayKey != null) {
					// A bracketed key joins the open group when it contains the group name
					// anywhere. A bracketed key with another prefix closes the group and is
					// written under its full bracketed name without starting a new group, so
					// "a[0]", "b[0]" gives "a": [..] followed by "b[0]".
					if ((key.contains("[") && key.contains("]")) && key.contains(prevArrayKey)) {
						writeJsonData(object.get(key), jsonWriter);
					} else {
						jsonWriter.pop();
						jsonWriter.name(key);
						writeJsonData(object.get(key), jsonWriter);
						prevArrayKey = null;
					}
				} else {
					jsonWriter.name(key);
					writeJsonData(object.get(key), jsonWriter);
				}
			}
			
			// Closes a group still open when the keys run out, before the object itself is closed.
			if (prevArrayKey != null) {
				jsonWriter.pop();
			}
			jsonWriter.pop();
		} else if (data instanceof String) {
			String s = (String)data;
			// For example, the string {"x":1} becomes a nested object rather than a quoted string;
			// a string with only one of the braces is quoted.
			if (s.contains("{") && s.contains("}")) {
				jsonWriter.json(s);
			} else {
				jsonWriter.value((Object)s);
			}
		} else if (data instanceof Number) {
			jsonWriter.value(Double.valueOf(((Number)data).doubleValue()));
		} else {
			jsonWriter.value((Object)String.valueOf(data));
		}
	}
	
	/**
	 * Rebuilds the intent scheduleNotification uses, with the same action, category, request code
	 * 0 and flag, so the resulting PendingIntent matches the scheduled one and AlarmManager.cancel
	 * removes that alarm.
	 */
	@Override
	public void cancelNotification(String notificationID) {
		Intent intent = new Intent("com.elvenex.picwords.action.DISPLAY_NOTIFICATION");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("id", notificationID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Ends both trackers started in setupFacebookStuff; after this, profile changes no longer
	 * reach FacebookManager.
	 */
	public void dispose() {
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
	}
	
	@Override
	public FacebookUserProfile getCurrentProfile() {
		// Null when no access token exists, even if the SDK still holds a cached profile.
		return getUserProfile(Profile.getCurrentProfile());
	}
	
	public boolean hasPermission(String permission) {
		// API 22 and below grant these permissions at install time, so no runtime check is
		// possible or needed there.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		}
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public boolean isLoggedIn() {
		// Checks only that a token is present; its expiry is not examined.
		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void loginWithPublishPermissions(final List<String> permissions, FacebookLoginListener listener) {
		// While another login is pending, the new listener gets an immediate success on the
		// calling thread, with the current profile (possibly null) and null denied permissions,
		// and no login is started.
		if (loginListener != null) {
			listener.onSuccess(getCurrentProfile(), null);
		} else {
			loginListener = listener;

			if (isLoggedIn()) {
				// Already logged in, so success is reported synchronously, not posted, and the
				// listener slot is freed at once.
				loginListener.onSuccess(getCurrentProfile(), null);
				loginListener = null;
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The SDK login must start on the UI thread; its result returns through
						// callbackManager to the login callback in setupFacebookStuff.
						LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
					}
				});
			}
		}
	}

	@Override
	public void loginWithReadPermissions(final List<String> permissions, FacebookLoginListener listener) {
		if (loginListener != null) {
			listener.onSuccess(getCurrentProfile(), null);
		} else {
			loginListener = listener;

			if (isLoggedIn()) {
				loginListener.onSuccess(getCurrentProfile(), null);
				loginListener = null;
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
					}
				});
			}
		}
	}
	
	@Override
	public void logout() {
		LoginManager.getInstance().logOut();
	}
	
	/**
	 * Must be called from the activity's own onRequestPermissionsResult. It invokes the stored
	 * callback on the calling thread with true only if every entry in grantResults is
	 * PERMISSION_GRANTED, then clears the callback.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS) {
			boolean allGranted = true;
			
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			
			permissionRequestCallback.invoke(allGranted);
			permissionRequestCallback = null;
		}
	}
	
	@Override
	public void registerNotifications(final PushNotificationManager.NotificationRegistrationListener listener) {
		// Both outcomes reach the listener directly, not through ThreadUtils.postRunnable; a fault
		// is logged only when a listener exists.
		Backendless.Messaging.registerDevice("YOUR_GCM_SENDER_ID", "default", new AsyncCallback<Void>() {
			@Override
			public void handleFault(BackendlessFault fault) {
				if (listener != null) {
					listener.onError();
					Debug.err(fault);
				}
			}
			
			@Override
			public void handleResponse(Void response) {
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});
	}
	
	@Override
	public void request(final FacebookRequest... requests) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GraphRequestBatch batch = new GraphRequestBatch();
				
				for (final FacebookRequest request : requests) {
					final GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), request.getPath(), convertStringMapToBundle(request.getParameters()), convertToHttpMethod(request.getHttpMethod()));
					graphRequest.setCallback(new GraphRequest.Callback() {
						// The counter belongs to this callback, which stays attached when
						// graphRequest is executed again, so TRANSIENT errors are retried three
						// times; the fourth one falls through to onError.
						private static final int maxRetries = 3;
						private int retryCount = 0;
						
						@Override
						public void onCompleted(final GraphResponse response) {
							// Responses to requests without a listener are ignored completely,
							// including retries and login recovery.
							if (request.getListener() != null) {
								ThreadUtils.postRunnable(new Runnable() {
									@Override
									public void run() {
										if (response.getError() != null) {
											FacebookRequestError error = response.getError();
											FacebookRequestError.Category classification = error.getCategory();
											
											if (retryCount < maxRetries && classification == FacebookRequestError.Category.TRANSIENT) {
												retryCount++;
												// The retry runs this request alone, outside the
												// original batch.
												graphRequest.executeAsync();
											} else if (classification == FacebookRequestError.Category.LOGIN_RECOVERABLE) {
												// Opens the SDK's login flow to resolve the error
												// and queues the request, so the login callback can
												// resend it or report cancel or error.
												LoginManager.getInstance().resolveError(activity, response);
												loginRecoverRequests.add(request);
											} else {
												if (error.getErrorUserMessage() == null && error.getErrorRecoveryMessage() == null) {
													error.getErrorMessage();
												}
												
												request.getListener().onError();
											}
										} else {
											// Uses the object body when present, otherwise the
											// array body; if both are null, the listener gets
											// null.
											Object data = response.getJSONObject();
											
											if (data == null) {
												data = response.getJSONArray();
											}
											
											request.getListener().onSuccess(data != null ? convertObjectDataToJson(data) : null);
										}
									}
								});
							}
						}
					});
					batch.add(graphRequest);
				}
				
				batch.executeAsync();
			}
		});
	}

	@Override
	public void requestExternalStoragePermissionIfNecessary(Callback<Boolean> callback) {
		// Fails on a null callback before any permission check.
		Objects.requireNonNull(callback, "callback");
		
		// Below API 23 both checks pass, so the callback runs synchronously with true.
		if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
			callback.invoke(true);
		} else {
			requestPermissions(PERMISSIONS_STORAGE, callback);
		}
	}
	
	@Override
	public void requestGameDialog(FacebookGameRequest request) {
		// The dialog must be created and shown on the UI thread.
		activity.runOnUiThread(GameRequestDialogRunnable.create(this, request));
	}
	
	/**
	 * Activity.requestPermissions exists from API 23; requestExternalStoragePermissionIfNecessary
	 * reaches here only when hasPermission returned false, which cannot happen below API 23.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(String[] permissions, Callback<Boolean> callback) {
		permissionRequestCallback = callback;
		activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
	}
	
	@Override
	public void scheduleNotification(String notificationID, @SuppressWarnings("hiding") String message, float delaySeconds) {
		Intent intent = new Intent("com.elvenex.picwords.action.DISPLAY_NOTIFICATION");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("id", notificationID);
		intent.putExtra("message", message);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		// The delay is converted to milliseconds and truncated: 2.5 s gives 2500 ms, 0.0004 s
		// gives 0. The int cast caps it at Integer.MAX_VALUE, about 24.8 days.
		calendar.add(Calendar.MILLISECOND, (int)(delaySeconds * 1000));
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	@Override
	public void unregisterNotifications(final PushNotificationManager.NotificationRegistrationListener listener) {
		// Mirrors registerNotifications: the listener is called directly, and a fault is logged
		// only when a listener is given.
		Backendless.Messaging.unregisterDevice(new AsyncCallback<Void>() {
			@Override
			public void handleFault(BackendlessFault fault) {
				if (listener != null) {
					listener.onError();
					Debug.err(fault);
				}
			}

			@Override
			public void handleResponse(Void response) {
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});
	}
	
}
