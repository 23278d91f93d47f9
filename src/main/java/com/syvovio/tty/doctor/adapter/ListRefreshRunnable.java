/*
 * Wraps one call to notifyDataSetChanged on the given VoiceListAdapter in a Runnable, so the
 * refresh can be run later.
 */
package com.syvovio.tty.doctor.adapter;

final class ListRefreshRunnable implements Runnable {
   final VoiceListAdapter adapter;

    ListRefreshRunnable(VoiceListAdapter voicelistadapter)
    {
        adapter = voicelistadapter;
    }

   @Override
   public final void run()
    {
    	adapter.notifyDataSetChanged();
    }
}
