// Stand-in for the host's ConfigHelper: entry to the config service.
package wt.vc.config;

public class ConfigHelper {
    public static final ConfigService service = new ConfigService();
}
