// Stand-in for the host's task-engine class Group: a named, ordered list of elements with a success string and metas.
package com.infoengine.object.factory;

import com.infoengine.object.IeCollection;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private final IeCollection group;            // name and metas
    private String success;
    private final List<Element> elements = new ArrayList<>();

    public Group() {
        this(null);
    }

    public Group(String name) {
        group = new IeCollection("Group", name);
    }

    /** The underlying node that holds the group's name and metas. */
    public IeCollection getGroup() {
        return group;
    }

    public String getName() {
        return group.getName();
    }

    public void setName(String name) {
        group.setName(name);
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void addElement(Element e) {
        elements.add(e);
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at that row, null if there is no such row. */
    public Element getElementAt(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public Enumeration<Element> getElements() {
        return Collections.enumeration(new ArrayList<>(elements));
    }

    /** Removes all elements; name, success and metas stay. */
    public void removeElements() {
        elements.clear();
    }

    /** The first value of the named attribute in that row, null if there is no such row or attribute. */
    public Object getAttributeValue(int row, String name) {
        Element e = getElementAt(row);
        return e == null ? null : e.getValue(name);
    }

    /** Sets the value of the named attribute in that row, adding the attribute if it is missing. */
    public void setAttributeValue(int row, String name, Object value) {
        Element e = getElementAt(row);
        if (e == null) throw new IndexOutOfBoundsException("no row " + row + " in group " + getName());
        Att a = e.getAtt(name);
        if (a == null) e.addAtt(new Att(name, value));
        else a.setValue(value);
    }

    /** Writes the group as XML: its metas if withMeta, its elements' and attributes' metas if withElementMeta. */
    public void toXML(PrintWriter pw, boolean withMeta, boolean withElementMeta) {
        StringBuilder inner = new StringBuilder();
        for (Element e : elements) inner.append(e.toXML("  ", withElementMeta));
        String attrs = success == null ? "" : " success=\"" + IeCollection.escape(success) + "\"";
        pw.print(group.toXML("", attrs, withMeta, inner.toString()));
        pw.flush();
    }
}
