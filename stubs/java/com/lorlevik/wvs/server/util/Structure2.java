// Stand-in for the host's Structure2: the stand-in's ED file (lines "C id name", "P id key value", "I parent child", tab separated) read into components and written back.
package com.lorlevik.wvs.server.util;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

public class Structure2 {
    public static class Comp {
        public String name;
        public Hashtable properties;
        final List<CompInst> insts = new ArrayList<>();
        Structure2 owner;

        /** the component's instances of its children (CompInst) */
        public Iterator children() { return insts.iterator(); }

        /** a new component of the structure, placed as a child of this one */
        public Comp addChild(String name) {
            Comp c = owner.addComp(name);
            link(this, c);
            return c;
        }
    }

    public static class CompInst {
        public Comp child;
    }

    private final List<Comp> comps = new ArrayList<>();

    public Structure2() { }

    public Structure2(String edFile) throws IOException {
        for (String line : Files.readAllLines(new File(edFile).toPath())) {
            String[] f = line.split("\t", 4);
            if (f[0].equals("C")) addComp(f[2]);
            else if (f[0].equals("P")) putPropertyValue(comps.get(Integer.parseInt(f[1])), f[2], f[3], null);
            else if (f[0].equals("I")) link(comps.get(Integer.parseInt(f[1])), comps.get(Integer.parseInt(f[2])));
        }
    }

    public Comp addComp(String name) {
        Comp c = new Comp();
        c.name = name;
        c.owner = this;
        comps.add(c);
        return c;
    }

    private static void link(Comp parent, Comp child) {
        CompInst ci = new CompInst();
        ci.child = child;
        parent.insts.add(ci);
    }

    public Comp getRootComp() { return comps.isEmpty() ? null : comps.get(0); }
    public Iterator components() { return comps.iterator(); }

    /** sets a property; with a group the key is group/name */
    public static void putPropertyValue(Comp c, String name, String value, String group) {
        if (c.properties == null) c.properties = new Hashtable();
        c.properties.put(group == null ? name : group + "/" + name, value);
    }

    /** a component can be merged unless it is marked ignoreonmerge */
    public static boolean isComponentMergable(Comp c) {
        return c.properties == null || !"true".equals(c.properties.get("ignoreonmerge"));
    }

    /** writes the structure as an ED file */
    public void writeEDUsingEDPMap(String edFile) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < comps.size(); i++) {
            Comp c = comps.get(i);
            sb.append("C\t").append(i).append('\t').append(c.name).append('\n');
            if (c.properties != null)
                for (Object k : new TreeSet<Object>(c.properties.keySet()))
                    sb.append("P\t").append(i).append('\t').append(k).append('\t').append(c.properties.get(k)).append('\n');
            for (CompInst ci : c.insts) sb.append("I\t").append(i).append('\t').append(comps.indexOf(ci.child)).append('\n');
        }
        Files.write(new File(edFile).toPath(), sb.toString().getBytes("UTF-8"));
    }
}
