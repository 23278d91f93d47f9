/*
 * Caches an icon view and two text views for one row.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ImageTextHolder
{
	ImageTextHolder()
	{

	}

	ImageView icon;
	TextView title;
	TextView summary;
}
