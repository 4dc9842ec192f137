// Stand-in for the host's task-engine class IeDatum: one value of an attribute.
package com.infoengine.object;

import java.io.Serializable;

public class IeDatum implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object value;

    public IeDatum(Object value) {
        this.value = value;
    }

    public Object rawValueOf() {
        return value;
    }

    /** Simple class name of the value ("String", "Long", ...), "null" when there is none. */
    public String rawValueType() {
        return value == null ? "null" : value.getClass().getSimpleName();
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
