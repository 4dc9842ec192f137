// Stand-in for the host's State: a life-cycle state named in the settings (wt.lifecycle.states).
package wt.lifecycle;

import java.util.Arrays;
import java.util.List;
import wt.util.WTInvalidParameterException;
import wt.util.WTProperties;

public class State implements java.io.Serializable {
    private final String name;

    private State(String name) { this.name = name; }

    static List<String> names(String key, String dflt) {
        try {
            return Arrays.asList(WTProperties.getLocalProperties().getProperty(key, dflt).split("\\s*,\\s*"));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * In this stub, valid names come only from the setting wt.lifecycle.states (default INWORK);
     * the host defines its states as an enumerated type.
     */
    public static State toState(String name) {
        if (!names("wt.lifecycle.states", "INWORK").contains(name)) throw new WTInvalidParameterException("unknown life-cycle state: " + name);
        return new State(name);
    }

    public boolean equals(Object o) { return o instanceof State && ((State)o).name.equals(name); }
    public int hashCode() { return name.hashCode(); }
    public String toString() { return name; }
}
