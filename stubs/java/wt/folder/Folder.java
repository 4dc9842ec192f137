// Stand-in for the host's Folder: a named folder.
package wt.folder;

public class Folder implements java.io.Serializable {
    private final String name;

    public Folder(String name) { this.name = name; }
    public String getName() { return name; }
    public String toString() { return "Folder " + name; }
}
