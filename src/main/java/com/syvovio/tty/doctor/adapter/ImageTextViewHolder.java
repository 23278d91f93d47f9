/*
 * Caches one row's icon view plus its title, time and subtitle text views.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ImageTextViewHolder
{
	ImageTextViewHolder ()
	{
		
	}
	
	ImageView icon;
    TextView title;
    TextView time;
    TextView subtitle;
}
