/*
 * Routes local broadcasts into WokSpaceConfirmedFragment. A question-data change reloads its first
 * page. Message-centre and consult changes pass their new data to its adapter without reloading.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class ConfirmedDataReceiver extends BroadcastReceiver
{
  final WokSpaceConfirmedFragment confirmedFragment;

  ConfirmedDataReceiver(WokSpaceConfirmedFragment confirmedFragment)
  {
    this.confirmedFragment = confirmedFragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ("com.syvovio.tty.doctor.work_space_question_data_change".equals(intent.getAction()))
    {
      WokSpaceConfirmedFragment.reloadFirstPage(this.confirmedFragment);
    }
    else if ("action_message_center_data_change".equals(intent.getAction()))
    {
      List messageList = (List)intent.getSerializableExtra("action_message_center_data_change_tag");
      // A missing or empty message list is ignored, so the adapter only syncs when at least one
      // message arrived.
      if ((messageList != null) && (messageList.size() > 0))
      {
        this.confirmedFragment.adapter.syncNewMessages(messageList);
      }
    }
    else if ("action_consult_data_change".equals(intent.getAction()))
    {
      String currentSessionId = intent.getStringExtra("tag_consult_data_change_data");
      // The session id is forwarded without a check; an absent extra arrives here as null.
      this.confirmedFragment.adapter.syncNewMessages(currentSessionId);
    }
  }
}
