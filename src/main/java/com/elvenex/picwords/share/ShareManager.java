/*
 * Runs the game's sharing. share can first check the per-network wait in IncentiveShareTimes, then
 * builds a message-and-link item and sends it to the matching SocialService, logging into Facebook
 * first when needed. A wrapper callback then records the share, grants the reward and reports the
 * result. likeFacebookFanpage is a separate one-time reward flagged in PlayerProgress. A single
 * eagerly created instance holds all the services.
 */
package com.elvenex.picwords.share;

import com.badlogic.gdx.Gdx;
import com.elvenex.commons.scene.dialogs.Notification.NotificationType;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.TimeFormatUtils;
import com.elvenex.commons.util.TimerUtils;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.EventManager;
import com.elvenex.picwords.facebook.FacebookLoginListener;
import com.elvenex.picwords.facebook.FacebookManager;
import com.elvenex.picwords.facebook.FacebookUserProfile;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.NotificationUtils;
import com.elvenex.picwords.server.AppConfig;
import com.elvenex.picwords.utils.ThreadUtils;

import java.util.Set;

import org.robovm.pods.Callback;
import org.robovm.pods.social.ShareItem;
import org.robovm.pods.social.ShareLink;
import org.robovm.pods.social.ShareResult;
import org.robovm.pods.social.SocialNetwork;
import org.robovm.pods.social.SocialService;
import org.robovm.pods.social.SocialServices;

public class ShareManager {

	private static final String TAG = ShareManager.class.getSimpleName();
	
	public static ShareManager getInstance() {
		return instance;
	}
	
	/**
	 * Each service is fetched once in the private constructor and reused for every share.
	 */
	SocialService facebook;
	private SocialService twitter;
	private SocialService whatsapp;
	private SocialService sms;
	private SocialService other;
	
	private ShareManager() {
		facebook = SocialServices.getService(SocialNetwork.Facebook);
		twitter = SocialServices.getService(SocialNetwork.Twitter);
		whatsapp = SocialServices.getService(SocialNetwork.WhatsApp);
		sms = SocialServices.getService(SocialNetwork.SMS);
		other = SocialServices.getService(SocialNetwork.Other);
	}
	
	public boolean canLikeFacebookFanPage() {
		return !PlayerProgress.getInstance().isFacebookFanPageLiked();
	}
	
	public void likeFacebookFanpage(final Runnable onFinished) {
		// The flag is set before the page opens, so canLikeFacebookFanPage returns false from here
		// on, even if the page is never actually liked.
		PlayerProgress.getInstance().setFacebookFanPageLiked();
		Gdx.net.openURI(FB_FANPAGE_LINK);
		EventManager.getInstance().likedFacebookFanpage();
		// The reward and its notification run after a 3f delay, and onFinished, which must not be
		// null, only runs after them.
		TimerUtils.schedule(() -> {
			Earnable.LikeFBFanpage.earn();
			NotificationUtils.showCreditsEarnNotification(AppConfig.getInstance().getReward(Earnable.LikeFBFanpage));
			onFinished.run();
		}, 3f);
	}
	
	/**
	 * 
	 * @param socialNetwork the network to share on
	 * @param checkIncentive if this option is true then the user will be tested if allowed to earn rewards.
	 * @param callback the callback that will be run when it sharing finishes
	 */
	public void share(final SocialNetwork socialNetwork, final boolean checkIncentive, final Callback<ShareResult> callback) {
		
		// When checkIncentive is false the wait is skipped, and a successful share neither records
		// a time nor grants a reward.
		if(checkIncentive && !PlayerProgress.getInstance().getShareTimes().canShare(socialNetwork)) {
			// The caller still gets a Cancelled result, so its flow continues as if the user
			// backed out.
			NotificationUtils.showNotification(NotificationType.Info, L.loc(L.NOTIFICATION_ERROR_SHARE, TimeFormatUtils.formatTime(PlayerProgress.getInstance().getShareTimes().getRemainingWaitTime(socialNetwork), 3)));
			callback.invoke(ShareResult.Cancelled);
			return;
		}
		
		ShareItem shareItem = new ShareItem();
		
		String message = L.loc(L.SHARE_MESSAGE);
		shareItem.setMessage(message);
		
		ShareLink shareLink = new ShareLink("http://share.example/");
		shareLink.setTitle("PicWords\u2122");
		shareLink.setDescription(message);
		// Only Facebook gets an absolute image URL; every other network gets a relative path.
		shareLink.setImageURL(socialNetwork == SocialNetwork.Facebook ? "http://share.example/img/splash.png" : "img/icon.png");		
		shareItem.addLink(shareLink);
		
		// Wraps the caller's callback, and all handling is posted through ThreadUtils. On Done
		// with checkIncentive, the share time is recorded before the delayed reward is scheduled,
		// so the next wait starts at once. Cancelled results show no notification but still reach
		// the caller.
		final Callback<ShareResult> shareCallback = (ShareResult result) -> {
			ThreadUtils.postRunnable(()-> {
				if(result == ShareResult.Done) {
					if(checkIncentive) {
						PlayerProgress.getInstance().getShareTimes().share(socialNetwork);
						TimerUtils.schedule(() -> {
							Earnable.Share.earn();
							NotificationUtils.showCreditsEarnNotification(AppConfig.getInstance().getReward(Earnable.Share));
						}, 3f);
					}
					EventManager.getInstance().shared(socialNetwork);
				} else if(result == ShareResult.Failed) {
					NotificationUtils.showNotification(NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR));
				}
				
				Debug.log(TAG, "Did share with result: "+result);
				callback.invoke(result);
			});
		};
		
		switch(socialNetwork) {
			case Facebook:
				if(FacebookManager.getInstance().isLoggedIn()) {
					facebook.share(shareItem, shareCallback);
				} else {
					// A login error or cancel invokes the caller's callback directly and skips
					// shareCallback, so no event, log or reward happens on those paths.
					FacebookManager.getInstance().login(new FacebookLoginListener() {
						
						@Override
						public void onSuccess(FacebookUserProfile userProfile, Set<String> permissions) {
							facebook.share(shareItem, shareCallback);
						}
						
						@Override
						public void onError() {
							NotificationUtils.showNotification(NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR_SHARE));
							callback.invoke(ShareResult.Failed);
						}
						
						@Override
						public void onCancel() {
							callback.invoke(ShareResult.Cancelled);
						}
					});
				}
				break;
			case SMS:
				sms.share(shareItem, shareCallback);
				break;
			case Twitter:
				twitter.share(shareItem, shareCallback);
				break;
			case WhatsApp:
				whatsapp.share(shareItem, shareCallback);
				break;
			case Other:
				other.share(shareItem, shareCallback);
				break;
			// A network with no case here calls no service, so the callback is not invoked.
			default:
				break;
			
		}
	}
	
	private static final String FB_FANPAGE_LINK = "https://www.facebook.com/examplefanpage";
	/**
	 * Created when the class initializes, so getInstance always returns this same object.
	 */
	private static final ShareManager instance = new ShareManager();
}
