/*
 * Checked exception raised when protocol bytes cannot be decoded, carrying an integer error type
 * and optionally the underlying BufferUnderflowException.
 */
package com.yy.sdk.proto;

import java.nio.BufferUnderflowException;

public class InvalidProtocolData extends Exception {
    public static final int TYPE_FORMAT_ERROR = 0;
    public static final int TYPE_LENGTH_EXCEEDED = 1;
    private static final long serialVersionUID = 1;
    private int mErrorType;
    private BufferUnderflowException mException;

    public InvalidProtocolData(BufferUnderflowException e) {
        super("Protocol data format is not correct");
        // The underflow constructor always records type 0, which is TYPE_FORMAT_ERROR.
        this.mErrorType = 0;
        this.mException = e;
    }

    /**
     * The type is taken as given and is not checked against the two constants.
     */
    public InvalidProtocolData(int type) {
        super("Length or size in protocol data exceeds limit");
        this.mErrorType = type;
    }
}
