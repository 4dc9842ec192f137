// Stand-in for the host's RemoteAccess: marks classes whose static methods the method server may call.
package wt.method;

public interface RemoteAccess {
}
