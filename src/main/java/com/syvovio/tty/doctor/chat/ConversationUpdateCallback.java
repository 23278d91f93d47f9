/*
 * Adapts an SDK send callback to a ChatModel.MessageCallback. Progress and errors pass straight
 * through, while success first updates the stored conversation for the given id and chat type,
 * then reports the message.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class ConversationUpdateCallback implements EMCallBack {
    final ChatModel model;
    final String conversationId;
    final int chatType;
    final EMMessage message;
    final ChatModel.MessageCallback callback;

    ConversationUpdateCallback(ChatModel chatModel, String conversationId,
                                      int chatType, EMMessage message, ChatModel.MessageCallback callback) {
        this.model = chatModel;
        this.conversationId = conversationId;
        this.chatType = chatType;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // The caller's success handler runs only after the conversation update has returned.
        this.model.updateConversition(this.conversationId, this.chatType, this.message);
        this.callback.onSuccess(this.message);
    }

    @Override
    public void onProgress(int progress, String status) {
        this.callback.onProgress(progress, status);
    }

    @Override
    public void onError(int result, String msg) {
        this.callback.onError(result, msg);
    }
}
