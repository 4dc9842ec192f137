// Stand-in for the host's PublishHelper: stores ED files as representations and keeps the job's referenced files.
package com.lorlevik.wvs.server.publish;

import com.lorlevik.wvs.common.cadagent.CadProxy;
import java.io.File;
import java.nio.file.Files;
import wt.epm.EPMDocument;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.filter.NavigationCriteria;
import wt.representation.Representable;
import wt.representation.Representation;
import wt.representation.RepresentationHelper;

public class PublishHelper {
    public static int storeRepresentation(EPMDocument doc, Representable part, File edfile, boolean replace, boolean onPart,
            NavigationCriteria docCriteria, NavigationCriteria partCriteria, boolean repDefault, String repName, String repDesc,
            int structureType, PublishJob job) {
        return storeRepresentation(doc, part, edfile, replace, onPart, docCriteria, partCriteria, repDefault, repName, repDesc,
            structureType, job, "", null);
    }

    /**
     * stores the ED file as a representation of the part (when onPart and there is one) or of the document,
     * named repName for the CAD instance instanceName; replace drops an older one of that name, repDefault
     * makes it the only default; options has nothing the stand-in reads. 0 when stored, -2 on an error.
     */
    public static int storeRepresentation(EPMDocument doc, Representable part, File edfile, boolean replace, boolean onPart,
            NavigationCriteria docCriteria, NavigationCriteria partCriteria, boolean repDefault, String repName, String repDesc,
            int structureType, PublishJob job, String instanceName, Object options) {
        Representable owner = onPart && part != null ? part : doc;
        if (edfile == null || !edfile.isFile()) {
            job.addStatusLine("No ED file to store: " + edfile);
            return -2;
        }
        try {
            byte[] ed = Files.readAllBytes(edfile.toPath());
            QueryResult qr = RepresentationHelper.service.getRepresentations(owner);
            while (qr.hasMoreElements()) {
                Representation r = (Representation)qr.nextElement();
                if (replace && r.getName().equals(repName)) PersistenceHelper.manager.delete(r);
                else if (repDefault && r.isDefaultRepresentation()) {
                    r.setDefaultRepresentation(false);
                    PersistenceHelper.manager.save(r);
                }
            }
            PersistenceHelper.manager.store(Representation.newRepresentation(owner, repName, repDesc, repDefault, instanceName, edfile.getName(), ed));
            return 0;
        } catch (Exception e) {
            job.addStatusLine("Unable to store representation from " + edfile + ": " + e);
            return -2;
        }
    }

    /** records the transferred files (results[1..]) as the job's referenced files */
    public static void publishReferencedFiles(String options, PublishJob job, String[] results) {
        for (int i = 1; i < results.length; i++) job.getReferencedFiles().add(results[i]);
    }

    public static void setWorkerThumbnail(CadProxy proxy, boolean thumbnail, EPMDocument doc, Representable part) {
        proxy.setThumbnail(thumbnail);
    }
}
