package com.syvovio.tty.doctor.chat;

import com.easemob.util.PathUtil;

/**
 * 聊天图片在本地的存放路径：原图和缩略图（文件名前加 th）都放在环信的图片目录下
 */
final class DoctorAdviceAdapter {

    private DoctorAdviceAdapter() {
    }

    /**
     * @return 远程图片对应的本地路径，url 为 null 时返回 null
     */
    static String getImagePath(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        return PathUtil.getInstance().getImagePath() + "/" + imageName;
    }

    /**
     * @return 缩略图的本地路径，url 或路径为 null 时返回 null
     */
    static String getThumbnailImagePath(String thumbRemoteUrl) {
        if (thumbRemoteUrl == null) {
            return null;
        }
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1);
        return PathUtil.getInstance().getImagePath() + "/th" + thumbImageName;
    }
}
