// Stand-in for the host's task-engine class Att: a named attribute of an element, with one or more values.
package com.infoengine.object.factory;

import com.infoengine.object.IeCollection;
import com.infoengine.object.IeDatum;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import java.io.Serializable;
import java.util.Vector;

public class Att implements Serializable {
    private static final long serialVersionUID = 1L;

    private final IeCollection att;
    private AttributeTypeIdentifier typeIdentifier;

    public Att(String name) {
        att = new IeCollection("Att", name);
    }

    /** An attribute with one value (none if the value is null). */
    public Att(String name, Object value) {
        this(name);
        if (value != null) addValue(value);
    }

    /** The underlying node: name, metas and the values as datums. */
    public IeCollection getAtt() {
        return att;
    }

    public String getName() {
        return att.getName();
    }

    public void setName(String name) {
        att.setName(name);
    }

    public void addValue(Object value) {
        att.addDatum(new IeDatum(value));
    }

    /** Replaces all values by this one. */
    public void setValue(Object value) {
        att.removeAllDatums();
        addValue(value);
    }

    /** The first value, null if there is none. */
    public Object getValue() {
        IeDatum d = att.getDatumAt(0);
        return d == null ? null : d.rawValueOf();
    }

    /** null without values, the value itself if there is one, a Vector of the values if there are several. */
    public Object getRawValue() {
        int n = att.getDatumCount();
        if (n == 0) return null;
        if (n == 1) return att.getDatumAt(0).rawValueOf();
        Vector<Object> v = new Vector<>();
        for (int i = 0; i < n; i++) v.add(att.getDatumAt(i).rawValueOf());
        return v;
    }

    public AttributeTypeIdentifier getAttributeTypeIdentifier() {
        return typeIdentifier;
    }

    public void setAttributeTypeIdentifier(AttributeTypeIdentifier typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }

    String toXML(String indent, boolean withMeta) {
        String type = typeIdentifier == null ? ""
            : " type=\"" + IeCollection.escape(typeIdentifier.getAttributeName()) + "\"";
        return att.toXML(indent, type, withMeta, "");
    }

    public String toString() {
        return getName() + "=" + getRawValue();
    }
}
