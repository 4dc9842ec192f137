// Stand-in for the host's TypeInstance: an identified object's attribute values, in the order they were put.
package com.lorlevik.core.meta.type.common;

import com.lorlevik.core.meta.common.AttributeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainer;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class TypeInstance implements AttributeContainer, Serializable {
    private final TypeInstanceIdentifier identifier;
    private final Map<AttributeIdentifier, Object> values = new LinkedHashMap<>();

    public TypeInstance(TypeInstanceIdentifier identifier) { this.identifier = identifier; }

    public TypeInstanceIdentifier getIdentifier() { return identifier; }
    public void put(AttributeIdentifier ai, Object value) { values.put(ai, value); }
    public Object getInternal(AttributeIdentifier ai) { return values.get(ai); }
    public AttributeIdentifier[] getAttributeIdentifiers() { return values.keySet().toArray(new AttributeIdentifier[0]); }
}
