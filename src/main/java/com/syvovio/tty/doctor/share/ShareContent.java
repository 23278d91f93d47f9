/*
 * Plain mutable holder for an item's image, title, thumbnail and click listener.
 */
package com.syvovio.tty.doctor.share;

import android.graphics.Bitmap;
import android.view.View;

public final class ShareContent {
	public Bitmap image;
	public String title;
	public Bitmap thumbnail;
	public View.OnClickListener listener;
}
