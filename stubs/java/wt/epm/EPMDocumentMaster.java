// Stand-in for the host's EPMDocumentMaster: number, name, CAD name and authoring application of a CAD document.
package wt.epm;

import wt.enterprise.Master;

public class EPMDocumentMaster extends Master {
    public static final String CADNAME = "CADName";
    private String cadName;
    private EPMAuthoringAppType authoringApplication;

    public EPMDocumentMaster() { }

    public String getCADName() { return cadName; }
    public void setCADName(String cadName) { this.cadName = cadName; }
    public EPMAuthoringAppType getAuthoringApplication() { return authoringApplication; }
    public void setAuthoringApplication(EPMAuthoringAppType app) { authoringApplication = app; }
}
