/*
 * Image banner whose items are Advert entries from the inherited dataList. Each page is a freshly
 * inflated adapter_simple_image layout with the advert image stretched into its ImageView. The
 * title text is the advert's intro, and no indicator view is created.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Advert;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.ViewFinder;

public class SimpleImageBanner extends BaseBanner<Advert, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        tv.setText(dataList.get(position).getIntro());
    }

    @Override
    public View onCreateIndicators() {
        // No indicator view is supplied, and setCurrentIndicator likewise does nothing.
        return null;
    }

    @Override
    public View onCreateItemView(int position) {
        // A new view with no parent is inflated on every call, so nothing is reused between
        // positions.
        View inflate = View.inflate(getContext(), R.layout.adapter_simple_image, null);
        ImageView iv = ViewFinder.find(inflate, R.id.iv);
        final Advert item = dataList.get(position);
        // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.displayImage(iv, item.getImageUrl(),R.drawable.default_advertise);
        return inflate;
    }
}
