/*
 * Keeps CompleteUserInfoActivity.gender in step with the gender radio group: rb_man stores 1 and
 * rb_woman stores 0.
 */
package com.syvovio.tty.doctor.user;

import android.widget.RadioGroup;

import com.syvovio.tty.doctor.R;

final class CompleteUserInfoGenderListener implements RadioGroup.OnCheckedChangeListener {
    final CompleteUserInfoActivity activity;

    CompleteUserInfoGenderListener(CompleteUserInfoActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves gender as it was.
        switch (checkedId) {
            case R.id.rb_man:
                activity.gender = 1;
                break;
            case R.id.rb_woman:
                activity.gender = 0;
                break;
        }
    }
}
