/*
 * Runnable that tells the parent's SearchCallback the search timed out. It is posted only when
 * that callback exists.
 */
package com.yy.iheima.outlets;

class EmptyContactResultTask implements Runnable {
    final ContactQueryCallback parent;

    EmptyContactResultTask(ContactQueryCallback contactQueryCallback) {
        this.parent = contactQueryCallback;
    }

    @Override
    public void run() {
        this.parent.callback.onTimeout();
    }
}
