/* Stand-in for the Easemob chat SDK's EMChatOptions: the chat client's settings (stubs/, not the real SDK).
   Acks and the roster are server features; with no server here the settings are only kept. */
package com.easemob.chat;

public class EMChatOptions {

    private boolean useRoster;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private int numberOfMessagesLoaded;

    EMChatOptions() {
    }

    public void setUseRoster(boolean useRoster) {
        this.useRoster = useRoster;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setNumberOfMessagesLoaded(int numberOfMessagesLoaded) {
        this.numberOfMessagesLoaded = numberOfMessagesLoaded;
    }
}
