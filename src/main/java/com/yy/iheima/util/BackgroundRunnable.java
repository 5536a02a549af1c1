/*
 * Runnable that only calls BackgroundLoader.load on whatever thread runs it.
 */
package com.yy.iheima.util;

final class BackgroundRunnable implements Runnable {
    @Override public void run() {
        BackgroundLoader.load();
    }
}
