package com.yy.sdk.callback;

/** A uid-and-text result under the name the dispatcher uses. */
public interface LongTextCallback extends UidListener {
}
