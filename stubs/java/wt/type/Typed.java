// Stand-in for the host's Typed: an object with a soft type.
package wt.type;

import wt.fc.Persistable;

public interface Typed extends Persistable {
}
