// Stand-in for the host's VersionControlServiceEvent: a version event (such as NEW_VERSION) of an iteration.
package wt.vc;

import wt.events.KeyedEvent;

public class VersionControlServiceEvent extends KeyedEvent {
    public VersionControlServiceEvent(String eventType, Object target) { super(eventType, target); }
}
