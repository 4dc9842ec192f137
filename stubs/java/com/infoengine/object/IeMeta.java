// Stand-in for the host's task-engine class IeMeta: one named meta value of a collection, element or attribute.
package com.infoengine.object;

import java.io.Serializable;

public class IeMeta implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;

    public IeMeta(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
