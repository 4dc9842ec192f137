// Stand-in for the host's EffRange: start and (open when null) end of an effectivity.
package wt.eff;

import java.io.Serializable;

public class EffRange implements Serializable {
    private final String start, end;

    public EffRange(String start, String end) { this.start = start; this.end = end; }

    public Serializable getStart() { return start; }
    public Serializable getEnd() { return end; }
    public String toString() { return start + "-" + (end == null ? "" : end); }
}
