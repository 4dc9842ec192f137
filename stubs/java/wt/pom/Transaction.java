// Stand-in for the host's Transaction: nested transactions over the store; only the outermost commit ends one.
package wt.pom;

import wt.fc.Store;

public class Transaction {
    private boolean open;

    public void start() { Store.begin(); open = true; }
    public void commit() { if (open) { open = false; Store.commit(); } }
    public void rollback() { if (open) { open = false; Store.rollback(); } }
}
