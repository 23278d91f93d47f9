/*
 * Adjusts ConsultFragment's tab strip once, after it has been measured. If the tab container is
 * narrower than the screen, it is stretched to full screen width and centres the tab group. The
 * group keeps its measured size, and the indicator is given a left margin of half the spare width
 * so it sits under the centred tabs.
 */
package com.syvovio.tty.doctor.fragment;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.syvovio.tty.doctor.util.AppInfoUtil;

final class ConsultLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final ConsultFragment consultFragment;

  ConsultLayoutListener(ConsultFragment consultFragment)
  {
    this.consultFragment = consultFragment;
  }

  @Override
  public final void onGlobalLayout()
  {
    // The listener is removed first so the adjustment runs only once. Below API 16 the older
    // removal method is used, because the newer one does not exist there.
    if (Build.VERSION.SDK_INT < 16)
      this.consultFragment.tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    else
      this.consultFragment.tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    if (this.consultFragment.tabContainer.getWidth() < AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0])
    {
      LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0], -1);
      this.consultFragment.tabContainer.setLayoutParams(tabLayoutParams);
      this.consultFragment.tabContainer.setGravity(1);
      tabLayoutParams = new LinearLayout.LayoutParams(this.consultFragment.tabGroup.getWidth(), this.consultFragment.tabContainer.getHeight());
      this.consultFragment.tabGroup.setLayoutParams(tabLayoutParams);
      tabLayoutParams = new LinearLayout.LayoutParams(this.consultFragment.indicator.getWidth(), ConsultFragment.indicatorHeight);
      // With a 1080-pixel screen and an 800-pixel tab group, the margin is (1080 - 800) / 2 = 140.
      tabLayoutParams.leftMargin = ((AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0] - this.consultFragment.tabGroup.getWidth()) / 2);
      this.consultFragment.indicator.setLayoutParams(tabLayoutParams);
    }
  }
}
