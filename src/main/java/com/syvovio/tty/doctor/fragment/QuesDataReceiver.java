/*
 * Resets WorkSpaceQuesFragment when a question-data change is broadcast, as WorkSpaceQuesClaim
 * does after a claim: the adapter is given null, paging restarts at 1 and the first page is
 * requested again.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


final class QuesDataReceiver extends BroadcastReceiver
{
  final WorkSpaceQuesFragment quesFragment;

  QuesDataReceiver(WorkSpaceQuesFragment quesFragment)
  {
    this.quesFragment = quesFragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ("com.syvovio.tty.doctor.work_space_question_data_change".equals(intent.getAction()))
    {
      this.quesFragment.adapter.addData(null);
      this.quesFragment.page = 1;
      this.quesFragment.model.getQuesStorageList(this.quesFragment.page);
    }
  }
}
