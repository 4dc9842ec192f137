// Stand-in for the host's AttributeContainer: holds attribute values by identifier.
package com.lorlevik.core.meta.container.common;

import com.lorlevik.core.meta.common.AttributeIdentifier;

public interface AttributeContainer {
    AttributeIdentifier[] getAttributeIdentifiers();
}
