/*
 * Tests UpdateIBAs on fresh EPM documents. -F writes values in place without a new iteration;
 * without -F the target must be a working copy. An unknown definition name stops the whole update.
 * ibas() reads the result back through ListAll's IBA listing.
 */
package ext.tools;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import testsupport.WtHome;
import wt.epm.EPMDocument;
import wt.fc.PersistenceHelper;
import wt.iba.definition.StringDefinition;
import wt.util.WTException;

public class UpdateIBAsTest {
    /**
     * The nanoTime suffix makes new definition names each run, so storing them never collides with
     * definitions already in the shared home.
     */
    static final String COLOR = "COLOR" + System.nanoTime(), SIZE = "SIZE" + System.nanoTime();

    @BeforeClass
    public static void home() throws Exception {
        WtHome.init();
        PersistenceHelper.manager.store(StringDefinition.newStringDefinition(COLOR, "Colour"));
        PersistenceHelper.manager.store(StringDefinition.newStringDefinition(SIZE, "Size"));
    }

    /** the IBA lines that ListAll -o +i prints for the object */
    static List<String> ibas(Object o) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ListAll la = new ListAll();
        la.setPrintStream(new PrintStream(os));
        la.process(new String[] {"-o", "+i", ToolUtils.getOR(o)});
        List<String> rc = new ArrayList<>();
        // Keeps each ad hoc IBA line from the attribute name on. For example "... COLOR1 ->
        // (adhoc) Colour=blue" becomes "COLOR1 -> (adhoc) Colour=blue".
        for (String line : os.toString().split("\n")) if (line.contains(" -> (adhoc) ")) rc.add(line.replaceFirst(".* (\\S+ -> )", "$1"));
        return rc;
    }

    @Test
    public void inPlaceWithFSetsAndChangesValues() throws Exception {
        EPMDocument d = ContentToolboxTest.doc();
        // The first value for a definition is reported as "(new)".
        String report = UpdateIBAs.updateIBAs(new String[] {"-F", ToolUtils.getOR(d), COLOR, "red"});
        assertTrue(report, report.contains(COLOR + "=red (new)"));
        UpdateIBAs.updateIBAs(new String[] {"-F", ToolUtils.getOR(d), COLOR, "blue", SIZE, "XL"});
        assertEquals(Arrays.asList(COLOR + " -> (adhoc) Colour=blue", SIZE + " -> (adhoc) Size=XL"), ibas(d));
        // The iteration is still 1, so -F changed the document in place.
        assertEquals("1", ContentToolboxTest.latest(d).getIterationIdentifier().getValue());
    }

    @Test
    public void withoutFOnlyOnWorkingCopyAsUpdatePrimaryChecksOut() throws Exception {
        EPMDocument d = ContentToolboxTest.doc();
        try {
            UpdateIBAs.updateIBAs(new String[] {ToolUtils.getOR(d), COLOR, "red"});
            fail();
        } catch (WTException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not a working copy"));
        }
        File f = File.createTempFile("new", ".she");
        Files.writeString(f.toPath(), "sheet");
        // With checkout true, the new iteration gets SIZE=M, while the original d is left with no
        // IBAs.
        ContentToolbox.updatePrimary(d, f, "new.she", true, Collections.singletonMap(SIZE, "M"));
        assertEquals(Arrays.asList(SIZE + " -> (adhoc) Size=M"), ibas(ContentToolboxTest.latest(d)));
        assertEquals(Collections.emptyList(), ibas(d));
    }

    @Test
    public void nameWithoutDefinitionChangesNothing() throws Exception {
        EPMDocument d = ContentToolboxTest.doc();
        try {
            // COLOR is valid but the second name has no definition. The call throws, and the check
            // below shows that COLOR was not set either.
            UpdateIBAs.updateIBAs(new String[] {"-F", ToolUtils.getOR(d), COLOR, "red", "NODEF" + System.nanoTime(), "x"});
            fail();
        } catch (WTException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no IBA definition named 'NODEF"));
        }
        assertEquals(Collections.emptyList(), ibas(d));
    }
}
