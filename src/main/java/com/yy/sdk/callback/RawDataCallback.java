package com.yy.sdk.callback;

/** A raw lbs answer under the name the dispatcher uses. */
public interface RawDataCallback extends BytesListener {
}
