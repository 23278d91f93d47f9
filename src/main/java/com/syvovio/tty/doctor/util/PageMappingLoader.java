/*
 * PageTracker.init runs this on a background thread to fill PageTracker.pageNameMappings from the
 * raw XML resource pagename_properties. The table is assigned before it is loaded, so lookups made
 * in the meantime find no entry and fall back to the raw page name.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;

import com.syvovio.tty.doctor.R;

import java.io.InputStream;
import java.util.Properties;

final class PageMappingLoader implements Runnable {
    final Context context;

    PageMappingLoader(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PageTracker.pageNameMappings = new Properties();
        try {
            InputStream inputStream = context.getResources()
                    .openRawResource(R.raw.pagename_properties);
            PageTracker.pageNameMappings.loadFromXML(inputStream);
            inputStream.close();
        } catch (Exception e) {
        }
    }
}
