// Stand-in for the host's task-engine class IeCollection: the named node under a group or attribute, with metas and values.
package com.infoengine.object;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IeCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String tag;
    private String name;
    private final List<IeMeta> metas = new ArrayList<>();
    private final List<IeDatum> datums = new ArrayList<>();

    /** @param tag the XML tag that toXML writes, such as "Group" or "Att" */
    public IeCollection(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Sets the meta of that name, replacing an earlier value. */
    public void addMeta(String name, Object value) {
        IeMeta m = getMeta(name);
        if (m != null) m.setValue(value);
        else metas.add(new IeMeta(name, value));
    }

    public IeMeta getMeta(String name) {
        for (IeMeta m : metas) if (m.getName().equals(name)) return m;
        return null;
    }

    public void removeAllMeta() {
        metas.clear();
    }

    public void addDatum(IeDatum d) {
        datums.add(d);
    }

    public Enumeration<IeDatum> getDatums() {
        return Collections.enumeration(new ArrayList<>(datums));
    }

    public int getDatumCount() {
        return datums.size();
    }

    public IeDatum getDatumAt(int i) {
        return i >= 0 && i < datums.size() ? datums.get(i) : null;
    }

    public void removeAllDatums() {
        datums.clear();
    }

    public void toXML(PrintWriter pw) {
        pw.print(toXML("", "", true, ""));
        pw.flush();
    }

    /**
     * Writes this node as indented XML lines: its tag with the name and the given extra XML
     * attributes, its metas (if wanted), its values, then the given inner text.
     */
    public String toXML(String indent, String extraAttrs, boolean withMeta, String inner) {
        StringBuilder sb = new StringBuilder();
        sb.append(indent).append('<').append(tag);
        if (name != null) sb.append(" name=\"").append(escape(name)).append('"');
        sb.append(extraAttrs).append(">\n");
        if (withMeta) {
            for (IeMeta m : metas) {
                sb.append(indent).append("  <Meta name=\"").append(escape(m.getName())).append("\">")
                  .append(escape(m.getValue())).append("</Meta>\n");
            }
        }
        for (IeDatum d : datums) {
            sb.append(indent).append("  <Value>").append(escape(d.rawValueOf())).append("</Value>\n");
        }
        sb.append(inner);
        sb.append(indent).append("</").append(tag).append(">\n");
        return sb.toString();
    }

    /** XML text of a value: its toString() with &amp;, &lt;, &gt; and quotes escaped; "" for null. */
    public static String escape(Object o) {
        if (o == null) return "";
        String s = o.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
