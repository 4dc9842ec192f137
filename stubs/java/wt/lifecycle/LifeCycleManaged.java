// Stand-in for the host's LifeCycleManaged: an object with a life-cycle state.
package wt.lifecycle;

import wt.fc.Persistable;

public interface LifeCycleManaged extends Persistable {
    State getLifeCycleState();
}
