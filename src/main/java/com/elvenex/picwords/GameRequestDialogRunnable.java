/*
 * Carries one game request to the UI thread for AndroidPlatformStuff.requestGameDialog, where run
 * passes it to handleGameRequestDialog.
 */
package com.elvenex.picwords;

import com.elvenex.picwords.facebook.requests.FacebookGameRequest;

final class GameRequestDialogRunnable implements Runnable {
	
	private final AndroidPlatformStuff owner;
	private final FacebookGameRequest request;

	private GameRequestDialogRunnable(AndroidPlatformStuff owner, FacebookGameRequest request) {
		this.owner = owner;
		this.request = request;
	}

	private static java.lang.Runnable instance(AndroidPlatformStuff owner, FacebookGameRequest request) {
		return new GameRequestDialogRunnable(owner, request);
	}

	/**
	 * Each call returns a new runnable bound to that owner and request.
	 */
	public static java.lang.Runnable create(AndroidPlatformStuff owner, FacebookGameRequest request) {
		return new GameRequestDialogRunnable(owner, request);
	}

	@java.lang.Override
	public void run() {
		owner.handleGameRequestDialog(request);
	}
}
