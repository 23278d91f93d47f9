/* Stand-in for the Easemob chat SDK's ImageMessageBody: an image attachment and its thumbnail URL (stubs/, not the real SDK) */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    private String thumbnailUrl;

    public ImageMessageBody() {
        super(null);
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
