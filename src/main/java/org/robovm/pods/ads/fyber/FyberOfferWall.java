/*
 * Shows a Fyber offer wall and reports earned currency once per transaction. loadAd triggers the
 * requester, whose callback keeps the returned intent; show launches that intent with
 * REQUEST_CODE. The lifecycle listener registered in setActivity catches the result, fires onHide
 * and passes currencyCallback on to ask for earned currency. That callback rewards only responses
 * whose transaction id differs from the one kept in the activity's private preferences. The
 * activity field is shared by loading, showing and those preferences, and is replaced whenever
 * setActivity is called.
 */
package org.robovm.pods.ads.fyber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fyber.ads.a_2;
import com.fyber.i.b_2;
import com.fyber.i.c_2;
import com.fyber.i.d_2;
import com.fyber.i.f;
import com.fyber.i.g;

import org.robovm.pods.ActivityLifecycleListener;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.ads.AdNetworkSetup;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.IncentivizedAdResultListener;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class FyberOfferWall implements IncentivizedAd, ActivityConfigurable {
    /**
     * Passed to startActivityForResult in show and matched in onActivityResult; results with any
     * other code are ignored.
     */
    public static int REQUEST_CODE = 914273472;
    /**
     * Preference key for the last transaction id seen; Activity.getPreferences is scoped to the
     * activity class, so another activity class starts with no stored id.
     */
    private static final String TRANSACTION_ID_KEY = "fyber_transaction_id_key";
    
    private String adId;
    Activity activity;
    AdListener listener;
    IncentivizedAdResultListener incentiveListener;
    Intent offerwall;
    f currencyCallback;
    private b_2 requester;
    private boolean resultListenerRegistered;

    public FyberOfferWall(String id) {
        // A null id falls back to the first Fyber key from AdNetworkSetup; with no keys configured
        // this indexing throws.
        this.adId = (id == null ? AdNetworkSetup.getKeys(AdNetwork.Fyber)[0] : id);
        
        this.requester = b_2.a(new c_2() {
            @Override
            public void onAdAvailable(Intent intent) {
                // Kept for show; from here isReady returns true.
                offerwall = intent;
                if (listener != null)
                    listener.onLoad();
            }

            @Override
            public void onRequestError(d_2 error) {
                if (error != null) {
                    System.err.println(error);
                }
                if (listener != null)
                    listener.onLoadError();
            }

            public void onAdNotAvailable(a_2 arg0) {
            }
        });
        // Both error paths print to stderr and report onIncomplete; only onSuccess can reward.
        currencyCallback = new f() {
            @Override
            public void onError(com.fyber.e.a_2 error) {
                if (error != null) {
                    System.err.println(error.a());
                }
                if (incentiveListener != null)
                    incentiveListener.onIncomplete();
            }

            @Override
            public void onRequestError(d_2 error) {
                if (error != null) {
                    System.err.println(error);
                }
                if (incentiveListener != null)
                    incentiveListener.onIncomplete();
           }

            @Override
            public void onSuccess(com.fyber.e.c_2 response) {
                String lastTransactionId = getLastTransactionId();
                // Null responses and repeats of the stored id are dropped; a new id is stored even
                // when a() is not positive. Example: stored t1, response t2 with a() of 5 stores
                // t2 and calls onComplete(5); the same t2 again does nothing.
                if (response != null && !response.b().equals(lastTransactionId)) {
                    storeLastTransactionId(response.b());
                    if (response.a() > 0 && incentiveListener != null) {
                        incentiveListener.onComplete(response.a());
                    }
                }
            }
        };
        setActivity(AndroidConfig.getActivity(this));
    }
    
    final String getLastTransactionId () {
        return activity.getPreferences(Context.MODE_PRIVATE).getString(TRANSACTION_ID_KEY, null);
    }
    
    final void storeLastTransactionId (String transactionId) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(TRANSACTION_ID_KEY, transactionId);
        // commit writes synchronously, so the id is saved before onComplete runs.
        editor.commit();
    }
    
    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return AdNetwork.Fyber;
    }

    @Override
    public boolean isReady() {
        return offerwall != null;
    }
    
    @Override
    public void loadAd() {
        requester.a(activity);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Registered once: the listener works with whichever activity is current at a result.
        if (resultListenerRegistered) {
            return;
        }
        resultListenerRegistered = true;
        AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // FyberOfferWall.this.activity is read at result time, so the currency request
                // uses the latest activity from setActivity.
                if (requestCode == REQUEST_CODE) {
                    if (listener != null)
                        listener.onHide();
                    // Ask for the currency earned on the offer wall
                    g.a(currencyCallback).a(FyberOfferWall.this.activity);
                }
            }

        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }
    
    public void setIncentiveListener(IncentivizedAdResultListener incentiveListener) {
        this.incentiveListener = incentiveListener;
    }


    @Override
    public void show() {
        // Does nothing until an intent has arrived; onShow fires right after the launch request,
        // before the wall is visible.
        if (isReady()) {
            activity.startActivityForResult(offerwall, FyberOfferWall.REQUEST_CODE);
            if (listener != null)
                listener.onShow();
        }
    }

}
