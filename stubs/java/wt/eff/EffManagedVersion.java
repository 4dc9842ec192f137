// Stand-in for the host's EffManagedVersion: a version with effectivities.
package wt.eff;

import java.util.Vector;
import wt.fc.Persistable;

public interface EffManagedVersion extends Persistable {
    Vector getEffVector();
    void setEffVector(Vector v);
}
