/*
 * Builds a grid of share targets from the SDK's platform list, leaving out those named in
 * hiddenPlatforms and adding the custom items after the platforms. setHiddenPlatforms and
 * setCustomerLogos must be called before setParent, because setParent runs the first layout and
 * that layout reads both. refresh rebuilds every row from scratch, which lets
 * onConfigurationChanged switch the column count. A tap wraps the tapped cell's item in a
 * one-element list and passes it to the parent panel's onPlatformIconClick.
 */
package com.syvovio.tty.doctor.share.theme.classic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.share.ShareContent;
import com.syvovio.tty.doctor.util.DensityUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享平台的宫格：竖屏每行4个、横屏每行6个，每格为平台图标和名称。
 * 平台图标与名称取资源 ssdk_oks_logo_平台名 与 ssdk_平台名（平台名小写）。
 * 点击某格时把该平台(或自定义项)交给ClassicSharePanel.onPlatformIconClick
 */
public class PlatformGridView extends LinearLayout implements View.OnClickListener {
    /**
     * Keys are platform names in the form getName returns them; the values are never read.
     */
    private HashMap<String, String> hiddenPlatforms;
    private ArrayList<ShareContent> customerLogos;
    private ClassicSharePanel parent;

    public PlatformGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setHiddenPlatforms(HashMap<String, String> hiddenPlatforms) {
        this.hiddenPlatforms = hiddenPlatforms;
    }

    public void setCustomerLogos(ArrayList<ShareContent> customerLogos) {
        this.customerLogos = customerLogos;
    }

    /**
     * 设置所在面板，并按平台列表排出宫格
     */
    public void setParent(ClassicSharePanel parent) {
        this.parent = parent;
        refresh();
    }

    /**
     * 横竖屏切换后按新的列数重排
     */
    public void onConfigurationChanged() {
        refresh();
    }

    private void refresh() {
        ArrayList<Object> items = new ArrayList<Object>();
        Platform[] platforms = ShareSDK.getPlatformList();
        if (platforms != null) {
            for (Platform platform : platforms) {
                // Matched by exact name, so a key differing only in case does not hide the
                // platform.
                if (!hiddenPlatforms.containsKey(platform.getName())) {
                    items.add(platform);
                }
            }
        }
        items.addAll(customerLogos);

        removeAllViews();
        boolean landscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // For example, 10 items in portrait make rows of 4, 4 and 2.
        int columns = landscape ? 6 : 4;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at each multiple of columns; because the first pass has i equal to
            // 0, row is set before it is used.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createCell(items.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // 末行不足时补空位，使各格等宽
        if (row != null) {
            // With 10 items and 4 columns, i starts at 2 and adds 2 spacers; with 8 items i starts
            // at 0 and the loop is skipped, since the last row is already full.
            for (int i = items.size() % columns; i != 0 && i < columns; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
            }
        }
    }

    private View createCell(Object item) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dip2px(10);
        cell.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = DensityUtil.dip2px(48);
        cell.addView(icon, new LayoutParams(size, size));

        TextView label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setTextSize(13);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (item instanceof Platform) {
            // The lowercased name is the resource suffix: a platform named Foo looks up
            // ssdk_oks_logo_foo and ssdk_foo.
            String name = ((Platform) item).getName().toLowerCase();
            String packageName = context.getPackageName();
            int iconRes = getResources().getIdentifier("ssdk_oks_logo_" + name, "drawable", packageName);
            // getIdentifier returns 0 when no such resource exists, and then the icon is left
            // empty.
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            int labelRes = getResources().getIdentifier("ssdk_" + name, "string", packageName);
            // Falls back to the raw platform name when no label string exists.
            label.setText(labelRes != 0 ? getResources().getString(labelRes) : ((Platform) item).getName());
        } else {
            ShareContent logo = (ShareContent) item;
            icon.setImageBitmap(logo.image);
            label.setText(logo.title);
        }

        // The tag carries the item to onClick; the whole cell, not only the icon, is the click
        // target.
        cell.setTag(item);
        cell.setOnClickListener(this);
        return cell;
    }

    @Override
    public void onClick(View v) {
        ArrayList<Object> checked = new ArrayList<Object>();
        // A tap always yields exactly one item, wrapped in a list because the parent's method
        // takes a list.
        checked.add(v.getTag());
        parent.onPlatformIconClick(v, checked);
    }
}
