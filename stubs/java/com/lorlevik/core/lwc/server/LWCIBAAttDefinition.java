// Stand-in for the host's LWCIBAAttDefinition: a type's attribute kept as an instance-based attribute (IBA).
package com.lorlevik.core.lwc.server;

import wt.fc.Store;
import wt.fc.WTObject;
import wt.iba.definition.AbstractAttributeDefinition;

public class LWCIBAAttDefinition extends WTObject {
    private long contextId, ibaId;
    private String name;

    public LWCTypeDefinition getContext() { return (LWCTypeDefinition)Store.get(contextId); }
    public AbstractAttributeDefinition getIba() { return (AbstractAttributeDefinition)Store.get(ibaId); }
    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
