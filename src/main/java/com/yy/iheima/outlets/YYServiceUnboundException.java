/*
 * A checked exception that carries only a message, so every caller of a method that declares it
 * must catch it or declare it too.
 */
package com.yy.iheima.outlets;

/**
 * Thrown by the outlets when the background YYService is not bound (yet), so no manager binder
 * can be handed out.
 */
public class YYServiceUnboundException extends Exception {

    private static final long serialVersionUID = 1L;

    public YYServiceUnboundException(String message) {
        super(message);
    }
}
