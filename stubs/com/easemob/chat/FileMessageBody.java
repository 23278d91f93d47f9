/* Stand-in for the Easemob chat SDK's FileMessageBody: an attachment's local path and remote URL, and the
   callback that EMChatManager.asyncFetchMessage drives while it downloads (stubs/, not the real SDK) */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    // Written by EMChatManager (same package) when a download finishes.
    volatile String localUrl;
    private volatile String remoteUrl;
    // The server's download secret. There is no server here, so nothing ever sets it.
    private String secret;
    volatile EMCallBack downloadCallback;

    FileMessageBody(File localFile) {
        this.localUrl = localFile == null ? null : localFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
