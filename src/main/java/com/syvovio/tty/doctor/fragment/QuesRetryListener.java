/*
 * Retry handler on the question list's empty view: a tap refreshes the list from page one, then
 * sets the empty view to the loading message.
 */
package com.syvovio.tty.doctor.fragment;

import android.view.View;

import com.syvovio.tty.doctor.R;

final class QuesRetryListener
  implements View.OnClickListener
{
  final WorkSpaceQuesFragment quesFragment;

  QuesRetryListener(WorkSpaceQuesFragment quesFragment)
  {
    this.quesFragment = quesFragment;
  }

  @Override
  public final void onClick(View v)
  {
    this.quesFragment.onRefresh();
    this.quesFragment.emptyView.setText(R.string.loading);
  }
}
