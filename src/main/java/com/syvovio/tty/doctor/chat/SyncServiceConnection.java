/*
 * Binds the activity to ChatService. On connect it stores the service, registers the activity for
 * sync callbacks, seeds the service with the session and account, and only then starts syncing the
 * consult from syncPage. Disconnect nulls the field, which PullRefreshListener checks before it
 * syncs.
 */
package com.syvovio.tty.doctor.chat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SyncServiceConnection implements ServiceConnection{
    final ChatActivity activity;

    SyncServiceConnection(ChatActivity activity) {
        this.activity  =activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.chatService = ((ChatService.LocalBinder)binder).getService();
        activity.chatService.SetSyncChatMsgsCallback(activity);
        activity.chatService.initSyncData( activity.session, activity.twAccount );
        activity.chatService.startToSync(activity.consult.getId(), activity.syncPage);
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.chatService = null;
    }
}
