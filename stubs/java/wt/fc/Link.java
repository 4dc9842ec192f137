// Stand-in for the host's Link: an object that joins others.
package wt.fc;

public interface Link extends Persistable {
    Persistable getOtherObject(Persistable p);
}
