// Stand-in for the host's WTSet: a set of persistables.
package wt.fc.collections;

public interface WTSet extends WTCollection {
}
