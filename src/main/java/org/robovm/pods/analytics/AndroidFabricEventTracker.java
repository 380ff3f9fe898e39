/*
 * Turns a generic event name and parameter map into a typed object from the com.a.a.a package,
 * then passes it to b_2.c().a. trackEvent copies the parameters and picks a branch by exact event
 * name. In that branch it removes each recognized key from the copy while converting its value:
 * currency codes through Currency.getInstance, prices into BigDecimal, flags as Boolean, counts as
 * int. Every leftover entry then goes through addRemainingAnswersParams, so no parameter is
 * dropped. Names outside the listed cases build a u object from the name itself, and timedParams
 * is never read.
 */
package org.robovm.pods.analytics;

import android.app.Activity;

import com.a.a.a.a_2;
import com.a.a.a.aa;
import com.a.a.a.ab;
import com.a.a.a.ac;
import com.a.a.a.ae;
import com.a.a.a.ag;
import com.a.a.a.ak;
import com.a.a.a.aw;
import com.a.a.a.ax;
import com.a.a.a.ay;
import com.a.a.a.b_2;
import com.a.a.a.d_2;
import com.a.a.a.t;
import com.a.a.a.u;
import com.a.a.a.y;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class AndroidFabricEventTracker implements EventTracking, ActivityConfigurable {
    private Activity activity;

    public AndroidFabricEventTracker() {
        setActivity(AndroidConfig.getActivity(this));
    }

    // Adds every parameter not consumed by a predefined event as a custom attribute.
    private void addRemainingAnswersParams(d_2<?> event, Map<String, ?> params) {
        // Called only after a branch has removed the keys it maps, so recognized keys are not sent
        // twice.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Number values go through the Number overload unchanged. Any other value is
            // stringified: Boolean true becomes "true", and a null value becomes "null".
            if (value instanceof Number) {
                event.a(entry.getKey(), (Number) value);
            } else {
                event.a(entry.getKey(), String.valueOf(value));
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void trackEvent(String event, Map<String, ?> params, Map<String, ?> timedParams) {
        // Copying lets recognized keys be removed without touching the caller's map. A null params
        // map throws NullPointerException here, and a null event throws at the switch.
        Map<String, Object> p = new HashMap<>(params);
        // Matching is exact and case-sensitive, so "add to cart" falls through to the default
        // branch.
        switch (event) {
            case "Add To Cart": {
                a_2 answer = new a_2();
                if (p.containsKey("currency")) {
                    // The value must be an ISO 4217 code such as "USD"; an unknown code throws
                    // IllegalArgumentException, and so does a null value, which becomes "null".
                    answer.a(Currency.getInstance(String.valueOf(p.remove("currency"))));
                }
                if (p.containsKey("itemPrice")) {
                    // The price goes through doubleValue before BigDecimal.valueOf. A Float 1.99f
                    // therefore becomes 1.9900000095367432, and a non-Number value throws
                    // ClassCastException.
                    answer.a(BigDecimal.valueOf(((Number) p.remove("itemPrice")).doubleValue()));
                }
                if (p.containsKey("itemName")) {
                    answer.b(String.valueOf(p.remove("itemName")));
                }
                if (p.containsKey("itemType")) {
                    answer.c(String.valueOf(p.remove("itemType")));
                }
                if (p.containsKey("itemId")) {
                    // containsKey is checked before remove, so an absent key leaves the setter
                    // uncalled rather than passing null.
                    answer.a(String.valueOf(p.remove("itemId")));
                }
                // Whatever the branch did not remove, for example a "coupon" entry, is attached as
                // an extra attribute.
                addRemainingAnswersParams(answer, p);
                // Every branch ends with this same call, handing its built object to b_2.c().a.
                b_2.c().a(answer);
                break;
            }
            case "Content View": {
                t answer = new t();
                if (p.containsKey("contentId")) {
                    answer.a(String.valueOf(p.remove("contentId")));
                }
                if (p.containsKey("contentName")) {
                    answer.b(String.valueOf(p.remove("contentName")));
                }
                if (p.containsKey("contentType")) {
                    answer.c(String.valueOf(p.remove("contentType")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Invite": {
                y answer = new y();
                if (p.containsKey("inviteMethod")) {
                    answer.a(String.valueOf(p.remove("inviteMethod")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Level End": {
                aa answer = new aa();
                if (p.containsKey("levelName")) {
                    answer.a(String.valueOf(p.remove("levelName")));
                }
                if (p.containsKey("score")) {
                    // The score is passed as the original Number without conversion, so both 12
                    // and 12.5 keep their type.
                    answer.a(((Number) p.remove("score")));
                }
                if (p.containsKey("levelCompletedSuccesfully")) {
                    // The key must be sent spelled exactly as here. A String "true" throws
                    // ClassCastException, and a null value throws NullPointerException on
                    // unboxing.
                    answer.a(((Boolean) p.remove("levelCompletedSuccesfully")).booleanValue());
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Level Start": {
                ab answer = new ab();
                if (p.containsKey("levelName")) {
                    answer.a(String.valueOf(p.remove("levelName")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Login": {
                ac answer = new ac();
                if (p.containsKey("loginMethod")) {
                    answer.a(String.valueOf(p.remove("loginMethod")));
                }
                if (p.containsKey("loginSucceeded")) {
                    // The same Boolean rule applies: only a Boolean value is accepted.
                    answer.a(((Boolean) p.remove("loginSucceeded")).booleanValue());
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Purchase": {
                ae answer = new ae();
                // These are the same price and currency conversions as Add To Cart, with the same
                // exceptions on bad values.
                if (p.containsKey("itemPrice")) {
                    answer.a(BigDecimal.valueOf(((Number) p.remove("itemPrice")).doubleValue()));
                }
                if (p.containsKey("currency")) {
                    answer.a(Currency.getInstance(String.valueOf(p.remove("currency"))));
                }
                if (p.containsKey("purchaseSucceeded")) {
                    answer.a(((Boolean) p.remove("purchaseSucceeded")).booleanValue());
                }
                if (p.containsKey("itemName")) {
                    answer.b(String.valueOf(p.remove("itemName")));
                }
                if (p.containsKey("itemType")) {
                    answer.c(String.valueOf(p.remove("itemType")));
                }
                if (p.containsKey("itemId")) {
                    answer.a(String.valueOf(p.remove("itemId")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Rating": {
                ag answer = new ag();
                if (p.containsKey("rating")) {
                    // intValue truncates, so a rating of 4.7 is sent as 4.
                    answer.a(((Number) p.remove("rating")).intValue());
                }
                if (p.containsKey("contentId")) {
                    answer.a(String.valueOf(p.remove("contentId")));
                }
                if (p.containsKey("contentName")) {
                    answer.b(String.valueOf(p.remove("contentName")));
                }
                if (p.containsKey("contentType")) {
                    answer.c(String.valueOf(p.remove("contentType")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Search": {
                ak answer = new ak();
                if (p.containsKey("query")) {
                    answer.a(String.valueOf(p.remove("query")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Share": {
                aw answer = new aw();
                if (p.containsKey("shareMethod")) {
                    answer.a(String.valueOf(p.remove("shareMethod")));
                }
                if (p.containsKey("contentId")) {
                    answer.b(String.valueOf(p.remove("contentId")));
                }
                if (p.containsKey("contentName")) {
                    answer.c(String.valueOf(p.remove("contentName")));
                }
                if (p.containsKey("contentType")) {
                    answer.d(String.valueOf(p.remove("contentType")));
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Sign Up": {
                ax answer = new ax();
                if (p.containsKey("signUpMethod")) {
                    answer.a(String.valueOf(p.remove("signUpMethod")));
                }
                if (p.containsKey("signUpSucceeded")) {
                    answer.a(((Boolean) p.remove("signUpSucceeded")).booleanValue());
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            case "Start Checkout": {
                ay answer = new ay();
                if (p.containsKey("totalPrice")) {
                    // totalPrice is converted like itemPrice, through doubleValue and
                    // BigDecimal.valueOf.
                    answer.a(BigDecimal.valueOf(((Number) p.remove("totalPrice")).doubleValue()));
                }
                if (p.containsKey("currency")) {
                    answer.a(Currency.getInstance(String.valueOf(p.remove("currency"))));
                }
                if (p.containsKey("itemCount")) {
                    // intValue truncates, and a long above Integer.MAX_VALUE wraps around.
                    answer.a(((Number) p.remove("itemCount")).intValue());
                }
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
            default: {
                // The event name itself is passed to u, and every parameter goes through the
                // generic path because none are removed first.
                u answer = new u(event);
                addRemainingAnswersParams(answer, p);
                b_2.c().a(answer);
                break;
            }
        }
    }
}
