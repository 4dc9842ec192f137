// Stand-in for the host's VersionControlException.
package wt.vc;

import wt.util.WTException;

public class VersionControlException extends WTException {
    public VersionControlException(String message) { super(message); }
}
