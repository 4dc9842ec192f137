// Stand-in for the host's JmxConnectInfo: how to reach a server's JMX agent.
package wt.method.jmx;

public class JmxConnectInfo implements java.io.Serializable {
    private final String localJmxUrl;

    public JmxConnectInfo(String localJmxUrl) { this.localJmxUrl = localJmxUrl; }

    public String getLocalJmxUrl() { return localJmxUrl; }
}
