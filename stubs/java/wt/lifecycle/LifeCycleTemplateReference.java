// Stand-in for the host's LifeCycleTemplateReference: names a life-cycle template of the settings.
package wt.lifecycle;

public class LifeCycleTemplateReference implements java.io.Serializable {
    final String name;

    LifeCycleTemplateReference(String name) { this.name = name; }
    public String toString() { return "LifeCycleTemplate " + name; }
}
