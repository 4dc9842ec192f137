// Stand-in for the host's KeyedEvent: an event of a type about a target, with the key "*/<event class>/<type>".
package wt.events;

public abstract class KeyedEvent extends java.util.EventObject {
    private final String eventType;

    protected KeyedEvent(String eventType, Object target) {
        super(target);
        this.eventType = eventType;
    }

    protected static String key(Class<? extends KeyedEvent> c, String eventType) { return "*/" + c.getName() + "/" + eventType; }

    public Object getEventTarget() { return getSource(); }
    public String getEventKey() { return key(getClass(), eventType); }
    public String toString() { return getEventKey() + " [" + getSource() + "]"; }
}
