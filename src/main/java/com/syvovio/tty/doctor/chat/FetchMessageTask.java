/*
 * Background task that asks EMChatManager to fetch the player's message off the UI thread, then,
 * back on the UI thread, redraws the player's adapter so the row updates.
 */
package com.syvovio.tty.doctor.chat;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

final class FetchMessageTask extends AsyncTask<Void, Void, Void> {

    final VoicePlayer player;

    FetchMessageTask(VoicePlayer player) {
        this.player = player;
    }

    protected final Void doInBackground(Void... params) {
        EMChatManager.getInstance().asyncFetchMessage(this.player.message);
        return null;
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.player.adapter.notifyDataSetChanged();
    }
}
