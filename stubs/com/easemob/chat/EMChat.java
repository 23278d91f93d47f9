/* Stand-in for the Easemob chat SDK's EMChat: start-up of the chat client and its logged-in state
   (stubs/, not the real SDK) */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    // Read by EMChatManager (same package) to keep the last login for auto-login.
    volatile Context appContext;
    volatile boolean autoLogin;
    private EMChatConfig.EMEnvMode env;
    private boolean debugMode;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser() != null;
    }

    /**
     * With auto-login on, the last logged-in user is logged in again by init, even in a new process.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        if (autoLogin) {
            EMChatManager.getInstance().restoreLogin();
        }
    }

    public void setEnv(EMChatConfig.EMEnvMode env) {
        this.env = env;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
