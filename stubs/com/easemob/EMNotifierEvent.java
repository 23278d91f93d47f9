/* Stand-in for the Easemob chat SDK's EMNotifierEvent: one chat event and its data, an EMMessage or, for
   offline messages, a List<EMMessage> (stubs/, not the real SDK) */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    // Public only so that EMChatManager, in another package, can build events.
    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
