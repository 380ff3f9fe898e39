/*
 * Singleton front for social actions: liking the Facebook fan page and sharing to a network. share
 * checks the per-network cooldown for incentivized shares and logs into Facebook first when
 * needed. It then hands off to doShare, which sends the app URL and message through ItemSharer.
 * doShare records the cooldown, grants credits and fires events when the share succeeds. The
 * completion callback is invoked on every path, so callers can rely on exactly one result.
 */
package com.elvenex.picwords.social;

import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimeFormatUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.utils.AppUtils;

import java.util.Set;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.ItemSharer;
import org.robovm.pods.mobile.ShareItem;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public class SocialManager {

    private static final String TAG = SocialManager.class.getSimpleName();

    /**
     * Page opened in the browser by likeFacebookFanpage.
     */
    private static final String FB_FANPAGE_LINK = "https://social.example/fanpage";

    private static SocialManager instance;

    /**
     * A single sharer, created once in the constructor, is reused for every share.
     */
    private final ItemSharer sharer;

    private SocialManager() {

        this.sharer = new ItemSharer();
    }

    public boolean canLikeFacebookFanPage() {

        return !PlayerProgress.getInstance().isFacebookFanPageLiked();
    }

    public static SocialManager getInstance() {

        if (instance == null) {

            instance = new SocialManager();
        }

        return instance;
    }

    /**
     * Marks the page as liked and opens it before anything is confirmed. The reward is granted
     * when the app next resumes, on the assumption that the user returns from the browser.
     * completion may be null here.
     */
    public void likeFacebookFanpage(final Runnable completion) {

        PlayerProgress.getInstance().setFacebookFanPageLiked();

        Gdx.app.addLifecycleListener(new LifecycleListener() {

            @Override
            public void pause() {}

            @Override
            public void resume() {

                if (completion != null) {

                    completion.run();
                }

                Earnable earnable = Earnable.LikeFBFanpage;
                earnable.earn();
                NotificationUtils.showCreditsNotification(RemoteConfig.getInstance().getReward(earnable));
                // Removes the listener so the reward is granted only once per call.
                Gdx.app.removeLifecycleListener(this);
            }

            @Override
            public void dispose() {}
        });

        Events.likedFacebookFanpage();
        Gdx.net.openURI(FB_FANPAGE_LINK);
    }

    /**
     * completion must not be null; every branch invokes it. A non-incentivized share skips the
     * cooldown check.
     */
    public void share(final SocialNetwork network, final String message, final boolean incentivized, final Callback1<ShareResult> completion) {

        boolean canShare = !incentivized || PlayerProgress.getInstance().getShareTimes().canShare(network);

        if (!canShare) {

            // Tells the user how long remains before an incentivized share is allowed again, then
            // reports Cancelled.
            NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.error.share", TimeFormatUtils.formatTime(PlayerProgress.getInstance().getShareTimes().getRemainingWaitTime(network), 3)));
            completion.invoke(ShareResult.Cancelled);
            return;
        }

        // Facebook shares need a session, so login comes first. Success continues to doShare,
        // while an error or a cancel ends with Failed or Cancelled.
        if (network == SocialNetwork.Facebook && !FacebookManager.getInstance().isLoggedIn()) {

            FacebookManager.getInstance().login(new FacebookLoginListener() {

                @Override
                public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {

                    doShare(network, message, incentivized, completion);
                }

                @Override
                public void onError() {

                    completion.invoke(ShareResult.Failed);
                }

                @Override
                public void onCancel() {

                    completion.invoke(ShareResult.Cancelled);
                }
            });

        } else {

            doShare(network, message, incentivized, completion);
        }
    }

    private void doShare(final SocialNetwork network, final String message, final boolean incentivized, final Callback1<ShareResult> completion) {

        ShareItem item = new ShareItem().setMessage(message).setUrl(AppUtils.getAppUrl());

        sharer.share(item, network, result -> {

            // The result is handled in a runnable posted through ThreadUtils, not directly inside
            // the sharer's callback.
            ThreadUtils.postRunnable(() -> {

                if (result == ShareResult.Done) {

                    // The cooldown is stamped and credits are granted only for a Done incentivized
                    // share. A Cancelled result gets no notification.
                    if (incentivized) {

                        PlayerProgress.getInstance().getShareTimes().share(network);
                        NotificationUtils.showCreditsNotification(Earnable.Share.earn());
                    }

                    Events.shared(network);

                } else if (result == ShareResult.Failed) {

                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.error"));
                }

                Debug.log(TAG, "Did share with result: " + result);

                completion.invoke(result);
            });
        });
    }
}
