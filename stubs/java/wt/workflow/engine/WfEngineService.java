// Stand-in for the host's workflow engine service: the stored processes of a business object.
package wt.workflow.engine;

import java.util.Enumeration;
import java.util.Vector;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.util.WTException;

public class WfEngineService {
    /** the processes whose business object is p, in the given state (null: any) */
    public Enumeration getAssociatedProcesses(Persistable p, Object state) throws WTException {
        Vector<WfProcess> rc = new Vector<>();
        for (WfProcess w : Store.all(WfProcess.class))
            if (p.equals(w.getBusinessObject()) && (state == null || state.toString().equals(w.getState()))) rc.add(w);
        return rc.elements();
    }
}
