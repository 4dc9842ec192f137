// Stand-in for the host's ServerManagerInfo: what the server manager tells of itself.
package wt.manager;

public class ServerManagerInfo implements java.io.Serializable {
    public final Object jmxConnectInfo;

    public ServerManagerInfo(Object jmxConnectInfo) { this.jmxConnectInfo = jmxConnectInfo; }
}
