// Stand-in for the host's EPMWorkspaceManagerEvent: a workspace event (such as POST_WORKSPACE_CHECKIN) whose target maps ObjectReferences of the objects to their workspace values.
package wt.epm.workspaces;

import java.util.Map;
import wt.events.KeyedEvent;

public class EPMWorkspaceManagerEvent extends KeyedEvent {
    public EPMWorkspaceManagerEvent(String eventType, Map target) { super(eventType, target); }

    public static String generateEventKey(String eventType) { return key(EPMWorkspaceManagerEvent.class, eventType); }
}
