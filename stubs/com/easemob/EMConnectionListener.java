/* Stand-in for the Easemob chat SDK's EMConnectionListener: told when the chat client connects or drops (stubs/, not the real SDK) */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
