/*
 * Adapts ShareCallback to ShareDialog by passing each doShare call's per-platform data map
 * straight to the dialog's share method.
 */
package com.syvovio.tty.doctor.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

final class ShareCallbackBridge implements ShareCallback
{
    final ShareDialog dialog;
    
    ShareCallbackBridge(ShareDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void doShare(HashMap<Platform, HashMap<String, Object>> shareData)
    {
        dialog.share(shareData);
    }
}
