/*
 * Delivers a validation verdict on the Handler's thread; a task without a callback drops the
 * result.
 */
package com.yy.iheima.util;

class ValidationResultRunnable implements Runnable {
    final PhoneValidationTask task;
    final boolean valid;

    ValidationResultRunnable(PhoneValidationTask task, boolean valid) {
        this.task = task;
        this.valid = valid;
    }

    @Override
    public void run() {
        if (this.task.callback != null) {
            this.task.callback.onValidated(this.valid);
        }
    }
}
