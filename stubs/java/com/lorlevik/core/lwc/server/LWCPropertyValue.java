// Stand-in for the host's LWCPropertyValue: the value of a property of a type layer definition.
package com.lorlevik.core.lwc.server;

import wt.fc.Store;
import wt.fc.WTObject;

public class LWCPropertyValue extends WTObject {
    private long propertyId;
    private String value;

    public LWCPropertyDefinition getProperty() { return (LWCPropertyDefinition)Store.get(propertyId); }
    public String getValue() { return value; }
}
