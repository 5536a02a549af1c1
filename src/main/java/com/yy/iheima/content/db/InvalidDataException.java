/*
 * Unchecked exception carrying a message about a row the database helpers can't store.
 */
package com.yy.iheima.content.db;

/**
 * A row handed to the database helpers that can't be stored as it is. Unchecked: the helpers
 * declare it, and their callers don't catch it.
 */
public class InvalidDataException extends RuntimeException {

    /**
     * Fixed id, so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public InvalidDataException(String message) {
        super(message);
    }
}
