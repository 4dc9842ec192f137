// Stand-in for the host's NavigationCriteria: a named config spec that selects the iterations a navigation follows.
package wt.filter;

import wt.vc.config.ConfigSpec;

public class NavigationCriteria implements java.io.Serializable {
    private final String name;
    private final ConfigSpec configSpec;

    public NavigationCriteria(String name, ConfigSpec configSpec) {
        this.name = name;
        this.configSpec = configSpec;
    }

    public String getName() { return name; }
    public ConfigSpec getConfigSpec() { return configSpec; }
}
