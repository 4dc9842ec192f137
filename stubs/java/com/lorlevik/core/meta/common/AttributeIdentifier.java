// Stand-in for the host's AttributeIdentifier: identifies an attribute of a type instance.
package com.lorlevik.core.meta.common;

import java.io.Serializable;

public class AttributeIdentifier implements Serializable {
    private final AttributeTypeIdentifier definition;

    public AttributeIdentifier(AttributeTypeIdentifier definition) { this.definition = definition; }

    public String toExternalForm() { return "AI|" + definition.getAttributeName(); }
    public boolean equals(Object o) { return o instanceof AttributeIdentifier && toExternalForm().equals(((AttributeIdentifier)o).toExternalForm()); }
    public int hashCode() { return toExternalForm().hashCode(); }
}
