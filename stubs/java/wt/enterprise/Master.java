// Stand-in for the host's Master: number and name shared by the iterations.
package wt.enterprise;

import wt.fc.WTObject;
import wt.vc.Mastered;

public abstract class Master extends WTObject implements Mastered {
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    protected String number;
    protected String name;

    public String getNumber() { return number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setNumber(String number) { this.number = number; }
    public String getDisplayIdentifier() { return number + ", " + name; }
}
