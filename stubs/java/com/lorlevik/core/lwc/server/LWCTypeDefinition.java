// Stand-in for the host's LWCTypeDefinition: a type of the type layer, named by its class or subtype name.
package com.lorlevik.core.lwc.server;

import wt.fc.WTObject;

public class LWCTypeDefinition extends WTObject {
    private String name;

    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
