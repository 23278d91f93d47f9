/*
 * Switches the two password fields of InputPasswordActivity between shown and masked text. The
 * checkbox id picks the field: is_input_password_visible drives passwordInput and
 * is_sure_password_visible drives confirmPasswordInput.
 */
package com.syvovio.tty.doctor.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.syvovio.tty.doctor.R;

final class InputPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final InputPasswordActivity activity;

    InputPasswordVisibilityListener(InputPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.is_input_password_visible:
                if (isChecked) {
                    // Checked shows the characters with HideReturnsTransformationMethod; unchecked
                    // masks them with PasswordTransformationMethod.
                    activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // A focused field gets its caret put back at the end of the text after the switch,
                // so typing continues after the last character.
                if (activity.passwordInput.isFocused()) {
                    activity.passwordInput.setSelection(activity.passwordInput.getText().length());
                }
                break;
            // Same steps as above, applied to the confirmation field.
            case R.id.is_sure_password_visible:
                if (isChecked) {
                    activity.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    activity.confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (activity.confirmPasswordInput.isFocused()) {
                    activity.confirmPasswordInput.setSelection(activity.confirmPasswordInput.getText().length());
                }
                break;
        }
    }
}
