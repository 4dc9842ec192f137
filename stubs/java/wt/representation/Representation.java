// Stand-in for the host's Representation: a stored viewable of a part or CAD document, holding the ED file the publisher made.
package wt.representation;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;

public class Representation extends WTObject {
    private long representableId;
    private String name, description, instanceName, edFileName;
    private boolean defaultRepresentation;
    private byte[] ed;

    public static Representation newRepresentation(Representable owner, String name, String description, boolean dflt,
                                                   String instanceName, String edFileName, byte[] ed) {
        Representation r = new Representation();
        r.representableId = owner.getPersistInfo().getObjectIdentifier().getId();
        r.name = name;
        r.description = description;
        r.defaultRepresentation = dflt;
        r.instanceName = instanceName;
        r.edFileName = edFileName;
        r.ed = ed;
        return r;
    }

    boolean represents(Persistable p) { return p.getPersistInfo().getObjectIdentifier() != null && p.getPersistInfo().getObjectIdentifier().getId() == representableId; }
    public String getName() { return name; }
    public boolean isDefaultRepresentation() { return defaultRepresentation; }
    public void setDefaultRepresentation(boolean b) { defaultRepresentation = b; }
    /** the CAD instance the representation shows, "" for none */
    public String getInstanceName() { return instanceName; }
    public String getEDFileName() { return edFileName; }
    public byte[] getEDContent() { return ed; }

    public String getDisplayIdentifier() {
        return name + (defaultRepresentation ? " (default)" : "") + (instanceName == null || instanceName.isEmpty() ? "" : " instance " + instanceName) + " " + edFileName;
    }
}
