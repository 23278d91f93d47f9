/*
 * Listens for message-center change broadcasts on behalf of the service fragment. It adds the chat
 * account of each listed consult's user to the fragment's shared name set, then schedules a
 * refresh through the fragment's handler, which later reads that set.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import java.util.ArrayList;
import java.util.List;

final class ServiceChangeReceiver extends BroadcastReceiver {
    final WorkSpaceServiceFragment fragment;

    ServiceChangeReceiver(WorkSpaceServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null
                && "action_message_center_data_change".equals(intent.getAction())) {
            List<CustomermConsult> contacts = (ArrayList<CustomermConsult>) intent
                    .getSerializableExtra("action_message_center_data_change_tag");

            // Consults without a user or account are skipped, and a missing list adds nothing.
            // Either way the refresh below is still scheduled.
            if (contacts != null) {
                for (CustomermConsult customermConsult : contacts) {
                    if (customermConsult.getUser() != null
                            && customermConsult.getUser().getTwAccount() != null) {
                        fragment.hxUserNames.add(customermConsult.getUser()
                                .getTwAccount());
                    }
                }
            }
            // Removing pending messages first merges bursts of broadcasts: several arriving within
            // 300 ms leave a single refresh, sent 300 ms after the last one.
            fragment.handler.removeMessages(10192);
            fragment.handler.sendEmptyMessageDelayed(10192, 300);
        }
    }
}
