// Stand-in for the host's WTInvalidParameterException: a value that the server does not know.
package wt.util;

public class WTInvalidParameterException extends RuntimeException {
    public WTInvalidParameterException(String message) { super(message); }
}
