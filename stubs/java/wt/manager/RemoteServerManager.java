// Stand-in for the host's RemoteServerManager: the server manager of this installation and what it tells of itself.
package wt.manager;

import java.io.IOException;
import wt.method.jmx.JmxConnectInfo;
import wt.util.WTProperties;

public class RemoteServerManager {
    public static RemoteServerManager getDefault() { return new RemoteServerManager(); }

    /** the JMX URL comes from the setting wt.manager.jmx.url */
    public ServerManagerInfo getInfo() throws IOException {
        return new ServerManagerInfo(new JmxConnectInfo(WTProperties.getLocalProperties().getProperty("wt.manager.jmx.url")));
    }
}
