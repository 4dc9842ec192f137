// Stand-in for the host's type layer class AttributeTypeIdentifier: identifies an attribute of a type by its name.
package com.lorlevik.core.meta.common;

import java.io.Serializable;

public class AttributeTypeIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String attributeName;

    public AttributeTypeIdentifier(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
