// Stand-in for the host's EPMFamilyTable: the family table of a generic CAD document iteration; holds content.
package wt.epm.familytable;

import wt.content.ContentHolder;
import wt.epm.EPMDocument;
import wt.fc.Store;
import wt.fc.WTObject;

public class EPMFamilyTable extends WTObject implements ContentHolder {
    private long genericId;

    public static EPMFamilyTable newEPMFamilyTable(EPMDocument generic) {
        EPMFamilyTable t = new EPMFamilyTable();
        t.genericId = generic.getPersistInfo().getObjectIdentifier().getId();
        return t;
    }

    /** the generic iteration this table was made for, null when it is gone */
    public EPMDocument getGeneric() { return (EPMDocument)Store.get(genericId); }
}
