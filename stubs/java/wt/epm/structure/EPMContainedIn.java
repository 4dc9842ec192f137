// Stand-in for the host's EPMContainedIn: a CAD document iteration (role document) is an instance of a family table (role familyTable) under an identifier.
package wt.epm.structure;

import wt.epm.EPMDocument;
import wt.epm.familytable.EPMFamilyTable;
import wt.fc.ObjectToObjectLink;

public class EPMContainedIn extends ObjectToObjectLink {
    private String identifier;

    public static EPMContainedIn newEPMContainedIn(EPMDocument instance, EPMFamilyTable table, String identifier) {
        EPMContainedIn l = new EPMContainedIn();
        l.init(instance, table);
        l.identifier = identifier;
        return l;
    }

    protected String roleAName() { return "document"; }
    protected String roleBName() { return "familyTable"; }

    public EPMDocument getDocument() { return (EPMDocument)getRoleAObject(); }
    public EPMFamilyTable getFamilyTable() { return (EPMFamilyTable)getRoleBObject(); }
    /** the instance's name in the table */
    public String getIdentifier() { return identifier; }
}
