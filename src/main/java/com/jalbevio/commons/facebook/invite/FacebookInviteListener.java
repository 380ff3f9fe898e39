package com.jalbevio.commons.facebook.invite;

/**
 * Outcome of FacebookInviteManager.invite. inviteCount is the number of friends the request went
 * to, rewardCount the number of them that earn a reward.
 */
public interface FacebookInviteListener
{
    void onCancel();

    void onError();

    void onSuccess(int inviteCount, int rewardCount);
}
