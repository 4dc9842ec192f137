// Stand-in for the host's WTDocumentConfigSpec: the document config spec that holds the active standard one.
package wt.doc;

import wt.vc.config.ConfigSpec;

public class WTDocumentConfigSpec implements ConfigSpec {
    private WTDocumentStandardConfigSpec standard;

    public static WTDocumentConfigSpec newWTDocumentConfigSpec() { return new WTDocumentConfigSpec(); }

    public WTDocumentStandardConfigSpec getStandard() { return standard; }
    public void setStandard(WTDocumentStandardConfigSpec cs) { standard = cs; }
}
