/* Stand-in for the Easemob chat SDK's PathUtil: the chat's image and voice folders, under the app's files
   dir (stubs/, not the real SDK) */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    /**
     * files/chat/<name> of the running application, created when missing. PathUtil is given no
     * Context, so it asks ActivityThread for the application; the folder is looked up on every call.
     */
    private static File folder(String name) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("cannot reach the running application", e);
        }
        if (context == null) {
            throw new IllegalStateException("no running application");
        }
        File folder = new File(new File(context.getFilesDir(), "chat"), name);
        folder.mkdirs();
        return folder;
    }
}
