// Stand-in for the host's Representable: an object that can have representations.
package wt.representation;

import wt.fc.Persistable;

public interface Representable extends Persistable {
}
