/*
 * Runs the patient search when the keyboard's search action fires. Non-empty text filters the
 * patient groups and expands them all. Empty text restores the full grouped list and collapses it.
 * Either way the soft keyboard is then hidden.
 */
package com.syvovio.tty.doctor.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

final class PatientSearchListener
  implements TextView.OnEditorActionListener
{
  final PatientFragment patientFragment;

  PatientSearchListener(PatientFragment patientFragment)
  {
    this.patientFragment = patientFragment;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    // 3 == EditorInfo.IME_ACTION_SEARCH
    if (actionId == 3)
    {
      String search = this.patientFragment.searchInput.getText().toString();
      if (!TextUtils.isEmpty(search))
      {
        // With no patients loaded there is nothing to filter, so the adapter is just reset to the
        // current, empty groups.
        if (this.patientFragment.groupPatients.size() > 0)
          PatientFragment.filterPatients(this.patientFragment, search);
        else
          this.patientFragment.adapter.setData(this.patientFragment.groupTitles, this.patientFragment.groupPatients);
        PatientFragment.expandAllGroups(this.patientFragment);
      }
      else
      {
        this.patientFragment.adapter.setData(this.patientFragment.groupTitles, this.patientFragment.groupPatients);
        PatientFragment.collapseAllGroups(this.patientFragment);
      }
      this.patientFragment.inputMethodManager.hideSoftInputFromWindow(this.patientFragment.searchInput.getWindowToken(), 0);
    }
    // Returns true for every action, so the editor never falls back to its default handling.
    return true;
  }
}
