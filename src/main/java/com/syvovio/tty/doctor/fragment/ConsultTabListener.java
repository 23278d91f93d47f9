/*
 * Handles a tab switch in ConsultFragment. It slides the indicator from its last position to the
 * chosen radio button, swaps the visible child fragment in one transaction and scrolls the tab
 * strip toward the choice. State lives on the fragment: currentTab holds the selected radio id,
 * which is the key into tabFragments, and lastOffset holds that button's left edge, which the next
 * switch animates from.
 */
package com.syvovio.tty.doctor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.AppInfoUtil;

final class ConsultTabListener
  implements RadioGroup.OnCheckedChangeListener
{
  final ConsultFragment consultFragment;

  ConsultTabListener(ConsultFragment consultFragment)
  {
    this.consultFragment = consultFragment;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    checkedId = group.getCheckedRadioButtonId();
    RadioButton rb = (RadioButton)this.consultFragment.getActivity().findViewById(checkedId);
    AnimationSet animSet = new AnimationSet(true);
    // Button offsets are relative to the tab group, so this default only fits a group that starts
    // at the screen's left edge.
    TranslateAnimation translateAnimation = new TranslateAnimation(this.consultFragment.lastOffset, rb.getLeft(), 0.0F, 0.0F);
    // Tabs narrower than the screen are centred, so shift the indicator by the side margin
    if (this.consultFragment.tabGroup.getWidth() < AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0])
      translateAnimation = new TranslateAnimation(this.consultFragment.lastOffset + (AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0] - this.consultFragment.tabGroup.getWidth()) / 2, rb.getLeft() + (AppInfoUtil.getScreenSize(this.consultFragment.getActivity())[0] - this.consultFragment.tabGroup.getWidth()) / 2, 0.0F, 0.0F);
    animSet.addAnimation(translateAnimation);
    animSet.setFillBefore(true);
    // Fill-after keeps the indicator at the animation's end point, so it does not jump back after
    // the 300 ms slide.
    animSet.setFillAfter(true);
    animSet.setDuration(300L);
    this.consultFragment.indicator.startAnimation(animSet);
    FragmentTransaction transaction = this.consultFragment.getActivity().getSupportFragmentManager().beginTransaction();
    transaction.hide((Fragment)this.consultFragment.tabFragments.get(this.consultFragment.currentTab));
    // A tab's fragment is added to the container the first time it is chosen. After that it is
    // only hidden and shown, so each fragment instance is reused.
    if (!this.consultFragment.tabFragments.get(checkedId).isAdded())
      transaction.add(R.id.fragment_container_info, (Fragment)this.consultFragment.tabFragments.get(checkedId));
    transaction.show((Fragment)this.consultFragment.tabFragments.get(checkedId)).commit();
    this.consultFragment.currentTab = checkedId;
    // Stored without the centring margin, because the animation above adds that margin again when
    // the group is narrower than the screen.
    this.consultFragment.lastOffset = rb.getLeft();
    this.consultFragment.tabScrollView.smoothScrollTo((int)this.consultFragment.lastOffset - (int)this.consultFragment.getResources().getDimension(R.dimen.rdo_scrollto), 0);
    // The indicator's width follows the selected button, so tabs of different widths get a
    // matching bar.
    this.consultFragment.indicator.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), ConsultFragment.indicatorHeight));
  }
}
