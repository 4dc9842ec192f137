// Stand-in for the host's Persistable: an object that the store keeps.
package wt.fc;

public interface Persistable extends java.io.Serializable {
    PersistInfo getPersistInfo();
}
