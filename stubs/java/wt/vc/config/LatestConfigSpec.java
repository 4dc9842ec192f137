// Stand-in for the host's LatestConfigSpec: selects the latest iteration of the newest version.
package wt.vc.config;

public class LatestConfigSpec implements ConfigSpec {
}
