// Stand-in for the host's LWCFlexAttDefinition: a type's attribute kept in a column of the object's table.
package com.lorlevik.core.lwc.server;

import wt.fc.WTObject;

public class LWCFlexAttDefinition extends WTObject {
    private String name;

    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
