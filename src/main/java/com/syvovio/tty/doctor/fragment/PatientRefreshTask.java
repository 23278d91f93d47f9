/*
 * Runnable that asks PatientFragment to expand its first patient group when run.
 */
package com.syvovio.tty.doctor.fragment;

final class PatientRefreshTask
  implements Runnable
{
  final PatientFragment patientFragment;

  PatientRefreshTask(PatientFragment patientFragment)
  {
    this.patientFragment = patientFragment;
  }

  @Override
  public final void run()
  {
    PatientFragment.expandFirstGroup(this.patientFragment);
  }
}
