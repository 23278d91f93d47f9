/*
 * Lets the user tap the confirmed list's empty view to retry: it starts the fragment's refresh,
 * then switches the empty view's text to the loading message.
 */
package com.syvovio.tty.doctor.fragment;

import android.view.View;

import com.syvovio.tty.doctor.R;

final class ConfirmedRetryListener
  implements View.OnClickListener
{
  final WokSpaceConfirmedFragment confirmedFragment;

  ConfirmedRetryListener(WokSpaceConfirmedFragment confirmedFragment)
  {
    this.confirmedFragment = confirmedFragment;
  }

  @Override
  public final void onClick(View v)
  {
    this.confirmedFragment.onRefresh();
    this.confirmedFragment.emptyView.setText(R.string.loading);
  }
}
