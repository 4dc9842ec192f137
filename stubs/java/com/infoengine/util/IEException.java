// Stand-in for the host's task-engine class IEException: the task engine's checked exception.
package com.infoengine.util;

public class IEException extends Exception {
    private static final long serialVersionUID = 1L;

    public IEException(String message) {
        super(message);
    }

    /** The wrapped cause, null if there is none. */
    public Throwable getNestedThrowable() {
        return getCause();
    }
}
