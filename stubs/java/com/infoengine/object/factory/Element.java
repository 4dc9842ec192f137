// Stand-in for the host's task-engine class Element: one row of a group, with ordered attributes and metas.
package com.infoengine.object.factory;

import com.infoengine.object.IeCollection;
import com.infoengine.object.IeMeta;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Element implements Serializable {
    private static final long serialVersionUID = 1L;

    private final IeCollection element;          // name and metas
    private final List<Att> atts = new ArrayList<>();

    public Element() {
        this(null);
    }

    public Element(String name) {
        element = new IeCollection("Element", name);
    }

    public Element(String name, Att att) {
        this(name);
        addAtt(att);
    }

    public String getName() {
        return element.getName();
    }

    /** Appends the attribute (an attribute of the same name is not replaced). */
    public void addAtt(Att att) {
        atts.add(att);
    }

    public Enumeration<Att> getAtts() {
        return Collections.enumeration(new ArrayList<>(atts));
    }

    /** The attribute of that name; the case of the name is ignored if no name matches exactly. */
    public Att getAtt(String name) {
        for (Att a : atts) if (a.getName() != null && a.getName().equals(name)) return a;
        for (Att a : atts) if (a.getName() != null && a.getName().equalsIgnoreCase(name)) return a;
        return null;
    }

    /** Removes the attribute that getAtt(name) finds. */
    public void removeAtt(String name) {
        Att a = getAtt(name);
        if (a != null) atts.remove(a);
    }

    /** The first value of the named attribute, null if there is no such attribute. */
    public Object getValue(String name) {
        Att a = getAtt(name);
        return a == null ? null : a.getValue();
    }

    public void addMeta(String name, Object value) {
        element.addMeta(name, value);
    }

    /** The value of the named meta, null if there is none. */
    public Object getMeta(String name) {
        IeMeta m = element.getMeta(name);
        return m == null ? null : m.getValue();
    }

    /** Writes the element as XML, with its metas and its attributes' metas if withMeta. */
    public void toXML(PrintWriter pw, boolean withMeta) {
        pw.print(toXML("", withMeta));
        pw.flush();
    }

    String toXML(String indent, boolean withMeta) {
        StringBuilder inner = new StringBuilder();
        for (Att a : atts) inner.append(a.toXML(indent + "  ", withMeta));
        return element.toXML(indent, "", withMeta, inner.toString());
    }
}
