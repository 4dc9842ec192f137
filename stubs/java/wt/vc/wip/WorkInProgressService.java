// Stand-in for the host's work-in-progress service: check-out makes a working copy, check-in turns it into the next iteration.
package wt.vc.wip;

import wt.enterprise.RevisionControlled;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.Store;
import wt.folder.Folder;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterations;

public class WorkInProgressService {
    /**
     * The folder and note are ignored here; the host's service files the working copy in that
     * folder and keeps the note.
     */
    public CheckoutLink checkout(Workable w, Folder folder, String note) throws WTException, WTPropertyVetoException {
        String principal = SessionHelper.manager.getPrincipal().getName();
        if (WorkInProgressHelper.isCheckedOut(w)) throw new WTException("already checked out: " + w);
        if (!Iterations.isLatest((RevisionControlled)w)) throw new WTException("not the latest iteration: " + w);
        Store.begin();
        try {
            RevisionControlled wc = Store.copyAsNew((RevisionControlled)w);
            wc.markWorkingCopy(true);
            Store.put(wc);
            copyHeld(w, wc);
            CheckoutLink l = CheckoutLink.newCheckoutLink(w, (Workable)wc, principal);
            Store.put(l);
            Store.commit();
            return l;
        } catch (RuntimeException e) {
            Store.rollback();
            throw e;
        }
    }

    /** what the original holds (content, attributes, usage links and what they hold) goes to the working copy too */
    private static void copyHeld(Persistable from, Persistable to) {
        for (Store.Held h : Store.heldBy(from)) {
            Persistable copy = h.copyFor(to);
            Store.put(copy);
            copyHeld((Persistable)h, copy);
        }
    }

    public Workable workingCopyOf(Workable w) throws WTException {
        CheckoutLink l = WorkInProgressHelper.linkOf(w);
        if (l == null) throw new WTException("not checked out: " + w);
        return l.getWorkingCopy();
    }

    /**
     * The note is ignored here; the host keeps it on the new iteration.
     */
    public Workable checkin(Workable w, String note) throws WTException, WTPropertyVetoException {
        SessionHelper.manager.getPrincipal();
        CheckoutLink l = WorkInProgressHelper.linkOf(w);
        if (l == null) throw new WTException("not checked out: " + w);
        RevisionControlled wc = (RevisionControlled)l.getWorkingCopy();
        RevisionControlled original = (RevisionControlled)l.getOriginalCopy();
        Store.begin();
        Store.remove(l);
        wc.markWorkingCopy(false);
        wc.nextIteration(original.iterationValue() + 1);
        Store.put(wc);
        Store.commit();
        return (Workable)wc;
    }

    /** drops the working copy of an original or the working copy itself; returns the original */
    public Workable undoCheckout(Workable w) throws WTException, WTPropertyVetoException {
        CheckoutLink l = WorkInProgressHelper.linkOf(w);
        if (l == null) throw new WTException("not checked out: " + w);
        Workable original = l.getOriginalCopy();
        PersistenceHelper.manager.delete((Persistable)l.getWorkingCopy());
        return original;
    }

    /**
     * This returns a new, unstored folder on each call; the host returns the user's stored
     * check-out folder.
     */
    public Folder getCheckoutFolder() throws WTException { return new Folder("Checked Out"); }
}
