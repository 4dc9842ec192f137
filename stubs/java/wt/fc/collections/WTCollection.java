// Stand-in for the host's WTCollection: a collection of persistables.
package wt.fc.collections;

public interface WTCollection extends java.io.Serializable {
    int size();
    Object[] toArray();
}
