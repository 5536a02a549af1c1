/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves in this
 * form: a message to share, its title, description and content.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /**
     * This interface is empty here, while the SDK's IMediaObject declares serialize, unserialize,
     * type and checkArgs.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
