// Stand-in for the host's ObjectIdentifier: class name plus id.
package wt.fc;

public class ObjectIdentifier implements java.io.Serializable {
    private final String classname;
    private final long id;

    public ObjectIdentifier(String classname, long id) { this.classname = classname; this.id = id; }

    public long getId() { return id; }
    public String getClassname() { return classname; }

    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && ((ObjectIdentifier)o).id == id && ((ObjectIdentifier)o).classname.equals(classname);
    }
    public int hashCode() { return Long.hashCode(id); }
    public String toString() { return classname + ":" + id; }
}
