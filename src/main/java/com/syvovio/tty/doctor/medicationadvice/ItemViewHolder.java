/*
 * Holds a single TextView reference, label, and has no behaviour of its own.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.widget.TextView;

final class ItemViewHolder {

    TextView label;

}
