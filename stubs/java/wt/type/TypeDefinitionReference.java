// Stand-in for the host's TypeDefinitionReference: refers to a type definition by its identifier.
package wt.type;

import wt.fc.ObjectIdentifier;

public class TypeDefinitionReference implements java.io.Serializable {
    private final ObjectIdentifier key;

    public TypeDefinitionReference(ObjectIdentifier key) { this.key = key; }

    public ObjectIdentifier getKey() { return key; }
}
