/*
 * Runs ToolUtils' Group helpers on small Info*Engine groups built in memory and checks the exact
 * values and texts they give back. ragged() is the shared fixture: its second row lacks attribute
 * b, so the CSV, rotation, lookup and trim tests all show how a missing attribute comes out. The
 * last two tests also call the task runner and the -e, -d and -dl2 options of ToolUtils.main.
 */
package ext.tools;

import static org.junit.Assert.*;

import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import java.io.*;
import java.util.Hashtable;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.util.WTException;

public class ToolUtilsGroupTest {
    /**
     * WtHome.init runs before any test because the ToolUtils and task calls use the wt.home it
     * sets. It returns at once when wt.home is already set, so calling it from every test class
     * costs nothing.
     */
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    /** rows {a=1,b=2} and {a=3}: the second lacks b */
    static Group ragged() {
        Group g = new Group("g");
        Element e = new Element();
        e.addAtt(new Att("a", "1"));
        e.addAtt(new Att("b", "2"));
        g.addElement(e);
        // This constructor builds a named element holding only a, so the group's rows differ in
        // their attributes.
        g.addElement(new Element("r", new Att("a", "3")));
        return g;
    }

    /**
     * In the expected CSV the header a;b covers every attribute name and each row ends with "|".
     * The missing b of the second row becomes an empty field, giving "3;". rotGroup then turns
     * each attribute into one element with a name column and row_N columns: row_1 is the second
     * row, so a gets "3" and b gets "".
     */
    @Test
    public void rotGroupAndCsvFillMissingAttributes() {
        assertEquals("a;b|1;2|3;|", ToolUtils.group2csv(ragged(), ";", "|", true));
        Group g = ragged();
        ToolUtils.rotGroup(g);
        assertEquals(2, g.getElementCount());
        assertEquals("b", g.getAttributeValue(1, "name"));
        assertEquals("3", g.getAttributeValue(0, "row_1"));
        assertEquals("", g.getAttributeValue(1, "row_1"));
    }

    @Test
    public void tableHelpers() throws Exception {
        Group g = ragged();
        // lookupFromGroup maps each value of a to the value of b in the same row, so row {a=1,b=2}
        // gives "1" -> "2".
        assertEquals("2", ToolUtils.lookupFromGroup(g, "a", "b").get("1"));
        // The test expects false for the two different values 1 and 3, and true for a one-row sub
        // group. Unique here therefore means that every row holds the same value.
        assertFalse(ToolUtils.isValUnique(g, "a"));
        assertTrue(ToolUtils.isValUnique(ToolUtils.subGroup(g, 1, 1), "a"));
        g.setAttributeValue(0, "a", "2.7");
        // "2.7" is expected to become "2", so the conversion cuts off the fraction rather than
        // rounding.
        ToolUtils.formatFloatToInt(g, new String[] {"a"});
        assertEquals("2", g.getAttributeValue(0, "a"));
        ToolUtils.trimAtt(g, "b");
        assertEquals("", g.getAttributeValue(1, "b"));
        // saveGroup writes the group to a temporary file and readGroup reads it back; the
        // formatted "2" must survive the round trip.
        File f = File.createTempFile("group", ".ser");
        ToolUtils.saveGroup(g, f.getPath());
        assertEquals("2", ToolUtils.readGroup(f.getPath()).getAttributeValue(0, "a"));
        Hashtable h = new Hashtable();
        h.put("k", "v");
        assertEquals("v", ToolUtils.hash2Group(h, "h").getAttributeValue(0, "k"));
        // A string with a brace and a quote must come back unchanged after o2s encodes it and s2o
        // decodes it.
        assertEquals("{\"}", ToolUtils.s2o(ToolUtils.o2s("{\"}")));
    }

    @Test
    public void mergeSelectedAttsAddsLookupValuesAndRefusesBadInput() throws Exception {
        Group lookup = new Group("lookup");
        Element e = new Element();
        e.addAtt(new Att("id", "1"));
        e.addAtt(new Att("color", "red"));
        lookup.addElement(e);
        Group g = new Group("main");
        g.addElement(new Element("r", new Att("a", "1")));
        // The lookup row id=1 matches the main row a=1, so its color "red" is copied into that
        // row.
        ToolUtils.mergeSelectedAtts(g, "a", lookup, "id", new String[] {"color"});
        assertEquals("red", g.getAttributeValue(0, "color"));
        // Each row is one bad call: no main group, an empty key attribute, a lookup key that no
        // row holds, and an empty name to copy. Every one must throw IEException.
        String[][] bad = {{null, "a", "id", "color"}, {"main", "", "id", "color"}, {"main", "a", "nokey", "color"}, {"main", "a", "id", ""}};
        for (String[] b : bad) {
            try {
                ToolUtils.mergeSelectedAtts(b[0] == null ? null : g, b[1], lookup, b[2], new String[] {b[3]});
                fail("accepted " + String.join(",", b[1], b[2], b[3]));
            } catch (IEException ex) { }
        }
        try {
            ToolUtils.mergeSelectedAtts(g, "a", null, "id", new String[] {"color"});
            fail("accepted no lookup group");
        } catch (IEException ex) {
            assertTrue(ex.getMessage().contains("merge from"));
        }
        // Row a=9 has no match in the lookup group. The merge must fail, and the message must
        // quote the value that was not found.
        g.addElement(new Element("r2", new Att("a", "9")));
        try {
            ToolUtils.mergeSelectedAtts(g, "a", lookup, "id", new String[] {"color"});
            fail("unmatched row");
        } catch (IEException ex) {
            assertTrue(ex.getMessage().contains("\"9\""));
        }
    }

    /**
     * fixObid keeps the first three colon-separated fields, so "VR:wt.part.WTPart:12:x" becomes
     * "VR:wt.part.WTPart:12". With the flag false a value it cannot parse stays unchanged; with
     * the flag true it throws WTException.
     */
    @Test
    public void fixObidShortensAndRefusesWhenItMustFind() throws Exception {
        Group g = new Group("g");
        g.addElement(new Element("r", new Att("obid", "VR:wt.part.WTPart:12:x")));
        assertEquals("VR:wt.part.WTPart:12", ToolUtils.fixObid(g).getAttributeValue(0, "obid"));
        g.setAttributeValue(0, "obid", "nothing");
        assertEquals("nothing", ToolUtils.fixObid(g, new String[] {"obid"}, false).getAttributeValue(0, "obid"));
        try {
            ToolUtils.fixObid(g, new String[] {"obid"}, true);
            fail("no obid");
        } catch (WTException e) { }
    }

    @Test
    public void textHelpers() {
        String[] a = {"a%3Eb%20c", null};
        // fixEscapes decodes %xx sequences in place and passes over the null entry.
        ToolUtils.fixEscapes(a);
        assertEquals("a>b c", a[0]);
        // escapeXML also writes a newline as &#10;. The unescape check below covers only the four
        // named entities.
        assertEquals("a&lt;b&gt;&amp;&quot;&#10;", ToolUtils.escapeXML("a<b>&\"\n"));
        assertEquals("a<b>&\"", ToolUtils.unescapeXML("a&lt;b&gt;&amp;&quot;"));
        // innerMessage follows the cause chain down to the innermost exception's message.
        assertEquals("root cause", ToolUtils.innerMessage(new WTException(new RuntimeException(new IllegalStateException("root cause")))));
    }

    @Test
    public void callTaskReturnsTheTasksDefaultGroupWithTheForm() throws Exception {
        Hashtable form = new Hashtable();
        form.put("obid", "OR:wt.part.WTPart:1");
        // Under the Task stub the task runs no script; the default group simply echoes the form
        // row. That is why the obid comes back unchanged.
        Group g = ToolUtils.callTask(form, null, "/ext/csg/triggers/updateMedusaSheet.xml");
        assertEquals("OK", g.getSuccess());
        assertEquals("OR:wt.part.WTPart:1", g.getAttributeValue(0, "obid"));
    }

    @Test
    public void dashEAndDashDPrintSerializedObjects() throws Exception {
        File f = File.createTempFile("task", ".log");
        String enc = ToolUtils.o2s(new IllegalStateException("boom"));
        try (PrintWriter w = new PrintWriter(f)) {
            w.println("<exception-object CONTENT-TYPE=\"application/java-serialized-object\">" + enc + "</exception-object>");
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream out = System.out, err = System.err;
        try {
            System.setOut(new PrintStream(os));
            System.setErr(new PrintStream(os));
            ToolUtils.main(new String[] {"-e", f.getPath()});
            ToolUtils.main(new String[] {"-e", enc});
            ToolUtils.o2f(new java.util.Vector(java.util.Arrays.asList("saved")), f.getPath());
            ToolUtils.main(new String[] {"-d", f.getPath()});
            ToolUtils.main(new String[] {"-dl2", f.getPath()});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(os.toString(), os.toString().contains("got exception-object: java.lang.IllegalStateException: boom"));
        assertTrue(os.toString(), os.toString().contains("got : java.lang.IllegalStateException: boom"));
        assertTrue(os.toString(), os.toString().contains("(\n   saved (java.lang.String)\n)"));
        assertTrue(os.toString(), os.toString().contains("getter method values:\n   isEmpty -> false"));
    }
}
