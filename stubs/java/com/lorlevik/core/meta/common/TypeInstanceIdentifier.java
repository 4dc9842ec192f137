// Stand-in for the host's TypeInstanceIdentifier: identifies a type instance by its type and object.
package com.lorlevik.core.meta.common;

import java.io.Serializable;

public class TypeInstanceIdentifier implements Serializable {
    private final String typename, object;

    public TypeInstanceIdentifier(String typename, String object) { this.typename = typename; this.object = object; }

    public String toExternalForm() { return "TI|" + typename + (object == null ? "" : "|" + object); }
}
