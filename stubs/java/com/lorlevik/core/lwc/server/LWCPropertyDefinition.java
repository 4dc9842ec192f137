// Stand-in for the host's LWCPropertyDefinition: a named property of the type layer's definitions.
package com.lorlevik.core.lwc.server;

import wt.fc.WTObject;

public class LWCPropertyDefinition extends WTObject {
    private String name;

    public String getName() { return name; }
}
