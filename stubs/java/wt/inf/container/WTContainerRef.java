// Stand-in for the host's WTContainerRef: refers to a container by name.
package wt.inf.container;

public class WTContainerRef implements java.io.Serializable {
    private final String name;

    public WTContainerRef(String name) { this.name = name; }
    public String getName() { return name; }
    public boolean equals(Object o) { return o instanceof WTContainerRef && ((WTContainerRef)o).name.equals(name); }
    public int hashCode() { return name.hashCode(); }
    public String toString() { return "container " + name; }
}
