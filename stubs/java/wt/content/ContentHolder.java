// Stand-in for the host's ContentHolder: an object that holds content items.
package wt.content;

import wt.fc.Persistable;

public interface ContentHolder extends Persistable {
}
