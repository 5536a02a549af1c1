/*
 * Gives an adapter positional access to picture items: a count, the item itself, its image,
 * thumbnail and file paths, and whether it was sent (OUT) or received (IN).
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

public interface IDataControl {
    public static enum DIRECTION {
        /**
         * 发送给别人的消息
         */
        OUT,
        /**
         * 别人发给自己的消息
         */
        IN
    }

    /**
     * 获取数据条目
     */
    int getCount();

    /**
     * 获取数据实体
     */
    Object getItem(int position);

    /**
     * 图片地址
     */
    String getImagePath(int position);

    /**
     * 缩略图地址
     */
    String getThumbnailPath(int position);

    /**
     * 文件地址
     */
    String getFilePath(int position);

    /**
     * 发送的方向
     */
    DIRECTION getDirection(int position);
}
