/*
 * Forwards the app's generic analytics events to AppLovin's event service on Android. trackEvent
 * copies the data map, pulls out a few known keys for each event name and renames them (itemId
 * becomes sku for Add To Cart), turns every other entry into a string, and submits the result
 * under an AppLovin event name, or under the original name for unknown events. A purchase also
 * needs the Intent captured from the last activity result with request code 15864252. The
 * constructor registers the listener that stores that Intent, and trackEvent uses it and clears
 * it, so a Purchase event must come after such a result.
 */
package com.elvenex.picwords.events;

import android.app.Activity;
import android.content.Intent;

import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Log;
import org.robovm.pods.analytics.EventTracking;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class AndroidAppLovinEventTracker implements EventTracking, ActivityConfigurable {
    private Activity activity;
    private AppLovinEventService eventService;
    /**
     * Each captured Intent backs at most one purchase; a later result with the same request code
     * replaces one that has not been used.
     */
    private Intent lastPurchaseIntent;

    public AndroidAppLovinEventTracker() {
        // Calling setActivity here sets up eventService as soon as the tracker is constructed.
        setActivity(AndroidConfig.getActivity(this));
        AndroidConfig.registerActivityLifecycleListener((requestCode, resultCode, data) -> {
            // Results with other request codes are ignored; if data is null for this code, the
            // stored Intent becomes null.
            if (requestCode == 15864252) {
                lastPurchaseIntent = data;
            }
        });
    }

    /**
     * String.valueOf turns a null value into the text null, and a leftover entry whose key matches
     * one already in dataToSubmit replaces it.
     */
    private void addRemainingParams(Map<String, String> dataToSubmit, Map<String, ?> remaining) {
        for (Map.Entry<String, ?> param : remaining.entrySet()) {
            dataToSubmit.put(param.getKey(), String.valueOf(param.getValue()));
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // The event service is fetched again each time the activity changes.
        this.eventService = AppLovinSdk.c(activity).s();
    }

    @Override
    public void trackEvent(String eventName, Map<String, ?> data, Map<String, ?> extras) {
        // Any Throwable in the try block is printed and not rethrown; this includes a
        // ClassCastException from a non-numeric itemPrice and a NullPointerException from a null
        // data map.
        try {
            // Working on a copy lets known keys be removed without changing the caller's map, and
            // only unmapped entries are left for addRemainingParams.
            Map<String, Object> remaining = new HashMap<>(data);
            Map<String, String> dataToSubmit = new HashMap<>();

            // Example: Level End with {levelName: 3, stars: 2} is submitted under level with
            // {level_id: "3", stars: "2"}.
            switch (eventName) {
                case "Add To Cart": {
                    if (remaining.containsKey("itemId")) {
                        dataToSubmit.put("sku", String.valueOf(remaining.remove("itemId")));
                    }
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("cart", dataToSubmit);
                    break;
                }
                case "Content View": {
                    if (remaining.containsKey("contentId")) {
                        dataToSubmit.put("content_id", String.valueOf(remaining.remove("contentId")));
                    }
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("content", dataToSubmit);
                    break;
                }
                case "Invite": {
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("invite", dataToSubmit);
                    break;
                }
                case "Level End": {
                    if (remaining.containsKey("levelName")) {
                        dataToSubmit.put("level_id", String.valueOf(remaining.remove("levelName")));
                    }
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("level", dataToSubmit);
                    break;
                }
                case "Login": {
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("login", dataToSubmit);
                    break;
                }
                case "Purchase": {
                    // Without a stored Intent the purchase is only logged and its data is not
                    // sent.
                    if (lastPurchaseIntent != null) {
                        if (remaining.containsKey("itemPrice")) {
                            // itemPrice must be a Number: 4.99 is sent as amount "4.99", and
                            // Integer 5 as "5.0".
                            dataToSubmit.put("amount", String.valueOf(((Number) remaining.remove("itemPrice")).doubleValue()));
                        }
                        if (remaining.containsKey("currency")) {
                            dataToSubmit.put("currency", String.valueOf(remaining.remove("currency")));
                        }
                        addRemainingParams(dataToSubmit, remaining);
                        eventService.a(lastPurchaseIntent, dataToSubmit);
                        // Cleared so the same Intent cannot back a second purchase.
                        lastPurchaseIntent = null;
                    } else {
                        Log.err("Cannot track AppLovin purchase event without purchase intent!");
                    }
                    break;
                }
                case "Sign Up": {
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("registration", dataToSubmit);
                    break;
                }
                case "Search": {
                    if (remaining.containsKey("query")) {
                        dataToSubmit.put("query", String.valueOf(remaining.remove("query")));
                    }
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("search", dataToSubmit);
                    break;
                }
                case "Share": {
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a("share", dataToSubmit);
                    break;
                }
                // Unknown event names pass through unchanged, with all their data as strings.
                default:
                    addRemainingParams(dataToSubmit, remaining);
                    eventService.a(eventName, dataToSubmit);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
