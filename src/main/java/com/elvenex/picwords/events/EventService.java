/*
 * Sends game events and crash reports to a REST backend through one shared instance. The
 * constructor sets the base address, request headers and Gson conversion for EventAPI. Each event
 * method wraps its payload in an EventRequest with a fixed name, adds the current user token and
 * queues the call with DEFAULT_CALLBACK, which, like api, comes from Service rather than being
 * declared here.
 */
package com.elvenex.picwords.events;

import com.elvenex.commons.server.Service;
import com.elvenex.picwords.account.AuthenticationData;

import retrofit2.Call;

public class EventService extends Service<EventAPI> {

    /**
     * Built eagerly when the class loads, so the service builder runs once before any caller
     * reaches getInstance.
     */
    private static final EventService instance = new EventService();

    private EventService() {
        getServiceBuilder()
                .baseUrl("https://api.backendless.com/v1/")
                .addHeader("application-id", "YOUR-APPLICATION-ID")
                .addHeader("secret-key", "YOUR-SECRET-KEY")
                .addHeader("application-type", "REST")
                .useGsonConverter()
                .build(EventAPI.class);
    }

    public static EventService getInstance() {
        return instance;
    }

    public void levelEnded(LevelEndEvent levelEndEvent) {
        // The event name is a fixed literal here and is not taken from EventType.
        EventRequest<LevelEndEvent> eventRequest = new EventRequest<LevelEndEvent>("LevelEnd", levelEndEvent);
        Call<Void> completeCall = api.levelEnded(eventRequest, AuthenticationData.getInstance().getUserToken());
        completeCall.enqueue(DEFAULT_CALLBACK);
    }

    public void levelStarted(LevelStartEvent levelStartEvent) {
        EventRequest<LevelStartEvent> eventRequest = new EventRequest<LevelStartEvent>("LevelStart", levelStartEvent);
        Call<Void> eventCall = api.levelStarted(eventRequest, AuthenticationData.getInstance().getUserToken());
        eventCall.enqueue(DEFAULT_CALLBACK);
    }

    /**
     * Crash reports are sent as a CrashInfo rather than wrapped in an EventRequest; with sync the
     * send happens on the calling thread, otherwise the call is queued.
     */
    public void logException(Throwable throwable, boolean sync) {
        CrashInfo crashInfo = new CrashInfo(throwable);
        Call<Void> crashCall = api.logException(crashInfo, AuthenticationData.getInstance().getUserToken());
        if (sync) {
            try {
                // Blocks until the request finishes; the response is not examined.
                crashCall.execute();
            } catch (Throwable t) {
                // A Retrofit Call can run only once, so a clone is queued to retry the send in the
                // background.
                crashCall.clone().enqueue(DEFAULT_CALLBACK);
                t.printStackTrace();
            }
        } else {
            crashCall.enqueue(DEFAULT_CALLBACK);
        }
    }

    public void offerComplete(OfferwallEvent offerwallEvent) {
        EventRequest<OfferwallEvent> offerCompleteEvent = new EventRequest<OfferwallEvent>("OfferComplete", offerwallEvent);
        Call<Void> offerwallCall = api.offerComplete(offerCompleteEvent, AuthenticationData.getInstance().getUserToken());
        offerwallCall.enqueue(DEFAULT_CALLBACK);
    }

    public void purchaseCompleted(PurchaseEvent purchaseEvent) {
        EventRequest<PurchaseEvent> purchaseCompleteEvent = new EventRequest<PurchaseEvent>("Purchase", purchaseEvent);
        Call<Void> purchaseCall = api.purchaseComplete(purchaseCompleteEvent, AuthenticationData.getInstance().getUserToken());
        purchaseCall.enqueue(DEFAULT_CALLBACK);
    }

    public void usedHint(UsedHintEvent hintEvent) {
        EventRequest<UsedHintEvent> usedHintEvent = new EventRequest<UsedHintEvent>("UsedHint", hintEvent);
        Call<Void> hintUseCall = api.usedHelp(usedHintEvent, AuthenticationData.getInstance().getUserToken());
        hintUseCall.enqueue(DEFAULT_CALLBACK);
    }

}
