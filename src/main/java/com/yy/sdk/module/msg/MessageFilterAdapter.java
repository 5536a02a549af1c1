/*
 * Bridges MsgReader's filter to MessageManager.shouldSave, passing the config cookie as payload; a
 * true result makes readers skip storing the message.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.datatypes.YYMessage;

class MessageFilterAdapter implements MsgReader.MessageFilter {
    final MessageManager manager;

    MessageFilterAdapter(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(YYMessage msg, long chatId) {
        return this.manager.shouldSave(this.manager.config.getCookie(), msg, chatId);
    }
}
