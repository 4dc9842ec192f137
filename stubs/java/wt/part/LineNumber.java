// Stand-in for the host's LineNumber: the line number of a part usage.
package wt.part;

public class LineNumber implements java.io.Serializable {
    private final long value;

    private LineNumber(long value) { this.value = value; }
    public static LineNumber newLineNumber(long value) { return new LineNumber(value); }
    public long getValue() { return value; }
    public String toString() { return "" + value; }
}
