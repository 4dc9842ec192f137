// Stand-in for the host's VersionIdentifier: the version letter.
package wt.vc;

public class VersionIdentifier implements java.io.Serializable {
    private final String value;

    public VersionIdentifier(String value) { this.value = value; }
    public String getValue() { return value; }
    public String toString() { return value; }
}
