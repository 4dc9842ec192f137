// Stand-in for the host's LogicalIdentifierMapEntry: maps a logical identifier to a type or attribute.
package com.lorlevik.core.meta.server.impl;

import wt.fc.WTObject;

public class LogicalIdentifierMapEntry extends WTObject {
    private String logicalIdentifier;

    public String getLogicalIdentifier() { return logicalIdentifier; }
}
