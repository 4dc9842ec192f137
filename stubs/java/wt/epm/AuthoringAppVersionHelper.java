// Stand-in for the host's AuthoringAppVersionHelper: the stored versions of an authoring application.
package wt.epm;

import java.io.IOException;
import wt.fc.PersistenceHelper;
import wt.fc.Store;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.util.WTException;
import wt.util.WTProperties;

public class AuthoringAppVersionHelper {
    /** references to the versions of the application, oldest first; the versions that the installation
     *  lists in wt.epm.authoringAppVersions (APP:version,...) are registered at first use */
    public static WTSet getAuthoringAppVersions(EPMAuthoringAppType app) throws WTException {
        register();
        WTHashSet rc = new WTHashSet();
        for (EPMAuthoringAppVersion v : Store.all(EPMAuthoringAppVersion.class))
            if (app.equals(v.getAuthoringApplication())) rc.add(new EPMAuthAppVersionRef(v));
        return rc;
    }

    private static void register() throws WTException {
        String list;
        try {
            list = WTProperties.getLocalProperties().getProperty("wt.epm.authoringAppVersions", "");
        } catch (IOException e) {
            throw new WTException(e);
        }
        for (String entry : list.split("\\s*,\\s*")) {
            String[] f = entry.split(":", 2);
            if (f.length < 2) continue;
            EPMAuthoringAppType app = EPMAuthoringAppType.toEPMAuthoringAppType(f[0].trim());
            boolean known = false;
            for (EPMAuthoringAppVersion v : Store.all(EPMAuthoringAppVersion.class))
                known |= app.equals(v.getAuthoringApplication()) && v.getName().equals(f[1].trim());
            if (!known) PersistenceHelper.manager.store(EPMAuthoringAppVersion.newEPMAuthoringAppVersion(app, f[1].trim()));
        }
    }
}
