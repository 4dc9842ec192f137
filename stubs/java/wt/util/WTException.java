// Stand-in for the host's WTException: the server's checked exception, with a nested cause.
package wt.util;

public class WTException extends Exception {
    public WTException() { super(); }
    public WTException(String message) { super(message); }
    public WTException(Throwable nested) { super(nested == null ? null : nested.toString(), nested); }
    public WTException(Throwable nested, String message) { super(message, nested); }

    public Throwable getNestedThrowable() { return getCause(); }
}
