// Stand-in for the host's WTPropertyVetoException: a property change was refused.
package wt.util;

public class WTPropertyVetoException extends java.beans.PropertyVetoException {
    public WTPropertyVetoException(String message) { super(message, null); }
}
