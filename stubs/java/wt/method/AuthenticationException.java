// Stand-in for the host's AuthenticationException: no principal in the session.
package wt.method;

import wt.util.WTException;

public class AuthenticationException extends WTException {
    public AuthenticationException(String message) { super(message); }
}
