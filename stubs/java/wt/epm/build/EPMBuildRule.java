// Stand-in for the host's EPMBuildRule: a document version (role buildSource) builds a part version (role buildTarget).
package wt.epm.build;

import wt.epm.EPMDocument;
import wt.part.WTPart;
import wt.vc.VersionToVersionLink;

public class EPMBuildRule extends VersionToVersionLink {
    public static EPMBuildRule newEPMBuildRule(EPMDocument source, WTPart target) {
        EPMBuildRule r = new EPMBuildRule();
        r.init(source, target);
        return r;
    }

    protected String roleAName() { return "buildSource"; }
    protected String roleBName() { return "buildTarget"; }

    public EPMDocument getBuildSource() { return (EPMDocument)getRoleAObject(); }
}
