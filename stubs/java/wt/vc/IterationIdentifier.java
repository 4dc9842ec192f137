// Stand-in for the host's IterationIdentifier: the iteration number.
package wt.vc;

public class IterationIdentifier implements java.io.Serializable {
    private final String value;

    public IterationIdentifier(String value) { this.value = value; }
    public String getValue() { return value; }
    public String toString() { return value; }
}
