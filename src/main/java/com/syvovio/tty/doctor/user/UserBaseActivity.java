/*
 * Base class for the user screens. It creates the UserModel each subclass calls and acts as click
 * listener with an empty default onClick. It also adds a toast helper that shows one message at a
 * time, an intent starter that takes key/value pairs, and a handler that finishes the screen when
 * registration succeeds.
 */
package com.syvovio.tty.doctor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syvovio.tty.doctor.BaseActivity;

public class UserBaseActivity extends BaseActivity implements View.OnClickListener {
    protected UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userModel = new UserModel(this);
    }

    @Override
    public void onClick(View paramView) {
    }

    /** Toast */
    private Toast toast2;
    /**
     * Cancels the previous toast first, so rapid calls replace the message instead of queueing
     * behind it.
     */
    protected final void showToastRes(Context context, int id) {
        if (toast2 != null) {
            toast2.cancel();
            toast2 = null;
        }
        toast2 = Toast.makeText(context, id, Toast.LENGTH_SHORT);
        toast2.show();
    }

    protected final void startActivityWithExtras(
            Class<? extends Activity> activity, String... values) {
        int length = values.length;
        Intent intent = new Intent(this, activity);
        // Extras are added only when the count is non-zero and even, read as key, value pairs:
        // ("a","1","b","2") puts a=1 at i=0 and b=2 at i=2. An odd count, such as three strings,
        // adds no extras, and the activity still starts.
        if (length != 0 && length % 2 == 0) {
            int i = 0;
            while (i < length - 1) {
                if (i % 2 == 0) {
                    intent.putExtra(values[i], values[(i + 1)]);
                }
                i = i + 1;
            }
        }
        startActivity(intent);
    }

    @Override
    public void onEvent(SystemEventType event) {
        super.onEvent(event);
        switch (event) {
            // Any user screen that passes this event up to here closes once registration succeeds.
            case REGISTER_SUCCESS:
                finish();
                break;

            default:
                break;
        }
    }
}
