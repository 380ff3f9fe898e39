/*
 * Keeps one last-share time per social network and uses it to gate incentive shares. share records
 * the current time and then calls PlayerProgress store. canShare and getRemainingWaitTime compare
 * that time plus the fixed wait against the clock.
 */
package com.elvenex.picwords.share;

import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.social.SocialNetwork;

public class IncentiveShareTimes {

	/**
	 * Epoch milliseconds of the last recorded share on each network. These stay at 0 until share
	 * is called, so the first check passes.
	 */
	private long facebook;
	private long twitter;
	private long whatsapp;
	private long sms;
	
	/**
	 * Returns true if the share wait time for the given network has passed
	 * @param socialNetwork the network to check
	 * @return whether sharing on this network is allowed again
	 */
	public boolean canShare(SocialNetwork socialNetwork) {
		long lastShareTime = getLastShareTime(socialNetwork);
		return lastShareTime + SHARE_WAIT_TIME <= System.currentTimeMillis();
	}
	
	public long getLastShareTime(SocialNetwork socialNetwork) {
		// Other has no field here, so it falls to default and keeps -1, which makes canShare true
		// for it.
		long lastShareTime = -1;
		
		switch(socialNetwork) {
			case Facebook:
				lastShareTime = facebook;
				break;
			case SMS:
				lastShareTime = sms;
				break;
			case Twitter:
				lastShareTime = twitter;
				break;
			case WhatsApp:
				lastShareTime = whatsapp;
				break;
			default:
				break;
		}
		
		return lastShareTime;
	}

	public long getRemainingWaitTime(SocialNetwork socialNetwork) {
		// This is the wait minus the elapsed time, floored at 0. Sharing at T and asking at T plus
		// 10 hours gives 57600000 - 36000000 = 21600000 ms, which is six hours.
		return Math.max(0, (SHARE_WAIT_TIME - System.currentTimeMillis() + getLastShareTime(socialNetwork)));
	}

	public void share(SocialNetwork socialNetwork) {
		switch(socialNetwork) {
			case Facebook:
				facebook = System.currentTimeMillis();
				break;
			case SMS:
				sms = System.currentTimeMillis();
				break;
			case Twitter:
				twitter = System.currentTimeMillis();
				break;
			case WhatsApp:
				whatsapp = System.currentTimeMillis();
				break;
			default:
				break;
		}
		PlayerProgress.getInstance().store();
	}
	
	// 16 hours in milliseconds
	private static final long SHARE_WAIT_TIME = 57600000L;
}
