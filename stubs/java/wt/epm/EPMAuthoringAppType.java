// Stand-in for the host's EPMAuthoringAppType: an authoring application named in the settings (wt.epm.authoringApplications).
package wt.epm;

import java.util.Arrays;
import wt.util.WTInvalidParameterException;
import wt.util.WTProperties;

public class EPMAuthoringAppType implements java.io.Serializable {
    private final String name;

    private EPMAuthoringAppType(String name) { this.name = name; }

    public static EPMAuthoringAppType toEPMAuthoringAppType(String name) {
        try {
            String known = WTProperties.getLocalProperties().getProperty("wt.epm.authoringApplications", "OTHER");
            if (!Arrays.asList(known.split("\\s*,\\s*")).contains(name)) throw new WTInvalidParameterException("unknown authoring application: " + name);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return new EPMAuthoringAppType(name);
    }

    public String getStringValue() { return name; }
    public boolean equals(Object o) { return o instanceof EPMAuthoringAppType && ((EPMAuthoringAppType)o).name.equals(name); }
    public int hashCode() { return name.hashCode(); }
    public String toString() { return name; }
}
