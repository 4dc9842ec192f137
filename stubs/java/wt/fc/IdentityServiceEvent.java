// Stand-in for the host's IdentityServiceEvent: an identity change (such as POST_CHANGE_IDENTITY) of a target.
package wt.fc;

import wt.events.KeyedEvent;

public class IdentityServiceEvent extends KeyedEvent {
    public IdentityServiceEvent(String eventType, Object target) { super(eventType, target); }
}
