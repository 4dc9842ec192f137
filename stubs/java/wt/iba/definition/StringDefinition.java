// Stand-in for the host's StringDefinition: the definition of a string attribute.
package wt.iba.definition;

public class StringDefinition extends AbstractAttributeDefinition {
    public static StringDefinition newStringDefinition(String name, String displayName) {
        StringDefinition d = new StringDefinition();
        d.init(name, displayName);
        return d;
    }
}
