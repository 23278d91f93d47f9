/*
 * Builds the classic share sheet entirely in code: a full-screen dimmed FrameLayout holding a
 * white vertical panel pinned to the bottom, which contains the platform grid and a cancel button.
 * onCreate slides the panel up from below its own height and hands the grid the hidden platforms,
 * custom logos and this page. Tapping the backdrop or the cancel button marks the share as
 * canceled and calls finish. onFinish turns the first close request into a slide-down animation
 * guarded by the finishing flag, and only a later call reaches the base class. Platform icon taps
 * come back through onPlatformIconClick into the inherited performShare.
 */
package com.syvovio.tty.doctor.share.theme.classic;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.share.PlatformListPage;
import com.syvovio.tty.doctor.util.DensityUtil;

import java.util.ArrayList;

public class ClassicSharePanel extends PlatformListPage implements View.OnClickListener {
    FrameLayout rootLayout;//最外层的容器
    private boolean               finishing;
    private Animation             enterAnimation;
    private Animation             exitAnimation;
    private LinearLayout          panel;
    private Button                cancelButton;
    private PlatformGridView platformGrid;

    @Override
    public void onCreate() {
        super.onCreate();
        finishing = false;//是否正在退出分享页面
        rootLayout = new FrameLayout(getContext());
        rootLayout.setOnClickListener(this);//点击其它区域按返回处理
        rootLayout.setBackgroundDrawable(new ColorDrawable(0x55000000));//使用半透明遮罩
        // Uses ClassicPanelLayout so touches on the panel are consumed there instead of bubbling
        // up to rootLayout's cancel click.
        panel = new ClassicPanelLayout(this, getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        FrameLayout.LayoutParams lpPanel =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity with a wrap-content height pins the panel to the lower edge, and the
        // dimmed area left above it is what a tap on rootLayout covers.
        lpPanel.gravity = Gravity.BOTTOM;
        panel.setLayoutParams(lpPanel);
        rootLayout.addView(panel);

        platformGrid = new PlatformGridView(getContext());
        LinearLayout.LayoutParams lpGrid =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        platformGrid.setLayoutParams(lpGrid);
        panel.addView(platformGrid);


        cancelButton = new Button(getContext());
        cancelButton.setTextColor(0xff666666);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.str_cancel);
        final int bm = DensityUtil.dip2px( 5);
        cancelButton.setPadding(0, 0, 0, bm);
        cancelButton.setBackgroundResource(R.drawable.ssdk_oks_classic_platform_corners_bg);
        // The button is full width and 45dp tall, with a 10dp margin on every side; dip values go
        // through DensityUtil to get pixels.
        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px( 45));
        final int bm2 = DensityUtil.dip2px(10);
        lpBtn.setMargins(bm2, bm2, bm2, bm2);
        cancelButton.setLayoutParams(lpBtn);
        panel.addView(cancelButton);
        // Offsets are fractions of the panel's own height: entering runs Y from 1 (one panel
        // height below, off screen) to 0, and exiting reverses it, each over 300 ms.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        enterAnimation.setDuration(300);
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        exitAnimation.setDuration(300);

        activity.setContentView(rootLayout);

        platformGrid.setHiddenPlatforms(hiddenPlatforms);//需要隐藏的平台
        platformGrid.setCustomerLogos(customerLogos);//设置自定义平台
        platformGrid.setParent(this);

        cancelButton.setOnClickListener(this);
        // Any running animation is cleared so the enter slide always starts from its first frame.
        panel.clearAnimation();
        panel.startAnimation(enterAnimation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // platformGrid stays null until onCreate has run, so a configuration change before that is
        // ignored.
        if (platformGrid != null)
            platformGrid.onConfigurationChanged();
    }

    //首次调用时先播放退出动画，动画结束后再真正退出
    @Override
    public boolean onFinish() {
        if (finishing) {
            return super.onFinish();
        }

        // A null exit animation means onCreate never built the views; the flag is set and false
        // returned with nothing to animate.
        if (exitAnimation == null) {
            finishing = true;
            return false;
        }

        finishing = true;
        exitAnimation.setAnimationListener(new ExitAnimationListener(this));
        panel.clearAnimation();
        panel.startAnimation(exitAnimation);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The backdrop and the cancel button share one path: the canceled state is set before
        // finish, so it is already recorded when closing begins.
        if (v.equals(rootLayout) || v.equals(cancelButton)) {
            setCanceled(true);
            finish();
        }
    }

    /**
     * 平台的点击监听，链接PlatformGridView中的平台的点击事件
     *
     *  @param v   view
     *  @param data 选中的平台
     */
    public void onPlatformIconClick(View v, ArrayList<Object> data) {
        performShare(v, data);
    }
}
