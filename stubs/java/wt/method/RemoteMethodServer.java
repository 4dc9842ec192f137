// Stand-in for the host's RemoteMethodServer: the JVM that runs a tool is the server; invoke calls by reflection.
package wt.method;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class RemoteMethodServer {
    /**
     * Fixed to true, unlike the real flag, which is true only inside the method server.
     */
    public static boolean ServerFlag = true;
    private static final RemoteMethodServer server = new RemoteMethodServer();

    public static RemoteMethodServer getDefault() { return server; }

    public Object invoke(String method, String className, Object target, Class[] types, Object[] args)
        throws RemoteException, InvocationTargetException {
        try {
            Class<?> c = target != null ? target.getClass() : Class.forName(className);
            Method m = c.getMethod(method, types);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException("cannot invoke " + className + "." + method, e);
        }
    }
}
