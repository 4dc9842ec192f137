// Stand-in for the host's CadGenericStructure: the ED file of a CAD assembly, one child per member document, pointing at its stored default representation.
package com.lorlevik.wvs.server.publish;

import com.lorlevik.wvs.server.util.PublishUtils;
import com.lorlevik.wvs.server.util.Structure2;
import java.io.File;
import java.util.List;
import wt.enterprise.RevisionControlled;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.epm.structure.EPMMemberLink;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.representation.Representable;
import wt.representation.Representation;
import wt.representation.RepresentationHelper;
import wt.vc.Iterations;

public class CadGenericStructure {
    private final PublishJob job;
    private final EPMDocument doc;
    private int count;
    private String ed;

    public CadGenericStructure(PublishJob job, EPMDocument doc, Representable part) {
        this.job = job;
        this.doc = doc;
    }

    /** the number of members, -3 when the document has none, -2 on an error */
    public int processStructure() {
        try {
            QueryResult qr = PersistenceHelper.manager.navigate(doc, "uses", EPMMemberLink.class);
            if (!qr.hasMoreElements()) return -3;
            Structure2 st = new Structure2();
            Structure2.Comp root = st.addComp(doc.getCADName());
            PublishUtils.addEPMDocumentProperties(root, doc);
            while (qr.hasMoreElements()) {
                EPMDocumentMaster m = (EPMDocumentMaster)qr.nextElement();
                Structure2.Comp c = root.addChild(m.getCADName());
                List<RevisionControlled> its = Iterations.ofMaster(m);
                if (!its.isEmpty()) {
                    EPMDocument member = (EPMDocument)its.get(0);
                    PublishUtils.addEPMDocumentProperties(c, member);
                    QueryResult reps = RepresentationHelper.service.getRepresentations(PublishUtils.findRepresentable(member));
                    while (reps.hasMoreElements()) {
                        Representation r = (Representation)reps.nextElement();
                        if (r.isDefaultRepresentation()) Structure2.putPropertyValue(c, "Representation", r.getEDFileName(), null);
                    }
                }
                count++;
            }
            File f = new File(job.getTempDir(), doc.getCADName() + ".ed");
            st.writeEDUsingEDPMap(f.getPath());
            job.setLastEDFile(ed = f.getPath());
            return count;
        } catch (Exception e) {
            return -2;
        }
    }

    public int getComponentCount() { return count; }
    /** the ED file written, null before */
    public String getED() { return ed; }
}
