/* Stand-in for the Easemob chat SDK's EMChatConfig: holds the server environment choice (stubs/, not the real SDK) */
package com.easemob.chat;

public class EMChatConfig {

    public enum EMEnvMode {
        EMSandboxMode
    }
}
