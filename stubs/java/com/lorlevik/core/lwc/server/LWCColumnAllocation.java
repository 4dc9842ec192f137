// Stand-in for the host's LWCColumnAllocation: which column (physical name) of a type holds which attribute.
package com.lorlevik.core.lwc.server;

import wt.fc.Store;
import wt.fc.WTObject;

public class LWCColumnAllocation extends WTObject {
    private long typeDefId, attributeDefId;
    private String physicalName, logicalName;

    public LWCTypeDefinition getTypeDef() { return (LWCTypeDefinition)Store.get(typeDefId); }
    public WTObject getAttributeDef() { return attributeDefId == 0 ? null : (WTObject)Store.get(attributeDefId); }
    public String getPhysicalName() { return physicalName; }
    public String getLogicalName() { return logicalName; }
}
