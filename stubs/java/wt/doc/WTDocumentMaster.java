// Stand-in for the host's WTDocumentMaster: number and name of a document.
package wt.doc;

import wt.enterprise.Master;

public class WTDocumentMaster extends Master {
    public WTDocumentMaster() { }
}
