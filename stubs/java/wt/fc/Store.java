// Internal helper of the stand-in for the host's database: one store of all persistables,
// written under $WT_HOME/db after each change and read at first use.
package wt.fc;

import java.io.*;
import java.sql.Timestamp;
import java.util.*;

public final class Store {
    /** an object that belongs to a holder (content items, IBA values, usage links) and goes with it to a working copy */
    public interface Held {
        Persistable heldBy();
        Persistable copyFor(Persistable newHolder);
    }

    private static TreeMap<Long, Persistable> objects;
    private static long counter = 1000;
    private static int depth = 0;
    private static byte[] snapshot;

    private Store() {}

    private static File file() {
        String home = System.getProperty("wt.home");
        return home == null ? null : new File(home, "db/store.ser");
    }

    @SuppressWarnings("unchecked")
    private static synchronized void load() {
        if (objects != null) return;
        objects = new TreeMap<>();
        File f = file();
        if (f == null || !f.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            counter = in.readLong();
            objects = (TreeMap<Long, Persistable>)in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("cannot read store " + f + " (another build of the stand-in wrote it? delete it to start afresh): " + e, e);
        }
    }

    private static byte[] state() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeLong(counter);
            out.writeObject(objects);
            out.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("cannot write store: " + e, e);
        }
    }

    private static void write() {
        File f = file();
        if (depth > 0 || f == null) return;
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(state());
        } catch (IOException e) {
            throw new RuntimeException("cannot write store " + f + ": " + e, e);
        }
    }

    public static synchronized long nextId() { load(); long id = ++counter; write(); return id; }

    /** stores a new object under a new id, or an existing one again */
    public static synchronized void put(Persistable p) {
        load();
        PersistInfo pi = p.getPersistInfo();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (pi.objectIdentifier == null) {
            pi.objectIdentifier = new ObjectIdentifier(p.getClass().getName(), ++counter);
            pi.createStamp = now;
        }
        pi.modifyStamp = now;
        objects.put(pi.objectIdentifier.getId(), p);
        write();
    }

    public static synchronized void remove(Persistable p) {
        load();
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        if (oid == null || !objects.containsKey(oid.getId())) return;
        List<Held> held = heldBy(p);
        objects.remove(oid.getId());
        for (Held h : held) remove((Persistable)h);                     // what hangs on it goes with it
        for (Persistable o : new ArrayList<>(objects.values()))
            if (o instanceof StoreLink && ((StoreLink)o).refersTo(oid.getId())) remove(o);
        write();
    }

    public static synchronized Persistable get(long id) { load(); return objects.get(id); }

    public static synchronized boolean contains(Persistable p) {
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        return oid != null && get(oid.getId()) != null;
    }

    /** the stored objects of a class and its subclasses, by ascending id */
    public static synchronized <T> List<T> all(Class<T> c) {
        load();
        List<T> rc = new ArrayList<>();
        for (Persistable p : objects.values()) if (c.isInstance(p)) rc.add(c.cast(p));
        return rc;
    }

    /** the objects held by a holder */
    public static List<Held> heldBy(Persistable holder) {
        List<Held> rc = new ArrayList<>();
        for (Held h : all(Held.class)) if (holder.equals(h.heldBy())) rc.add(h);
        return rc;
    }

    /** a copy of a stored object that is not stored yet */
    @SuppressWarnings("unchecked")
    public static <T extends Persistable> T copyAsNew(T p) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(p);
            out.close();
            T copy = (T)new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
            copy.getPersistInfo().objectIdentifier = null;
            return copy;
        } catch (Exception e) {
            throw new RuntimeException("cannot copy " + p + ": " + e, e);
        }
    }

    public static synchronized void begin() {
        load();
        if (depth++ == 0) snapshot = state();
    }

    public static synchronized void commit() {
        if (depth > 0 && --depth == 0) { snapshot = null; write(); }
    }

    @SuppressWarnings("unchecked")
    public static synchronized void rollback() {
        if (depth == 0) return;
        depth = 0;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(snapshot))) {
            counter = in.readLong();
            objects = (TreeMap<Long, Persistable>)in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("cannot roll back: " + e, e);
        }
        snapshot = null;
        write();
    }
}
