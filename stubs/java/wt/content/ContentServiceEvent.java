// Stand-in for the host's ContentServiceEvent: a content event (such as POST_UPLOAD) of a content holder.
package wt.content;

import wt.events.KeyedEvent;

public class ContentServiceEvent extends KeyedEvent {
    public ContentServiceEvent(String eventType, Object target) { super(eventType, target); }
}
