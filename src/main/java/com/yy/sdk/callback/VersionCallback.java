package com.yy.sdk.callback;

/** The version check's result under the name the dispatcher uses. */
public interface VersionCallback extends VersionListener {
}
