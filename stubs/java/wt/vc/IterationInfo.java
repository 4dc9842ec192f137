// Stand-in for the host's IterationInfo: iteration state (c/i, c/o or wrk) and whether it is the latest.
package wt.vc;

public class IterationInfo implements java.io.Serializable {
    private final String state;
    private final boolean latest;

    public IterationInfo(String state, boolean latest) { this.state = state; this.latest = latest; }
    public String getState() { return state; }
    public boolean isLatest() { return latest; }
    public String toString() { return state; }
}
