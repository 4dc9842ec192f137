/*
 * Round-trips a .part_info file through MedProperties. putMedData reads the file into part
 * definitions and usages, and getMedData writes them back to a path. A second reader must then get
 * the same content. The format is one value per line: PART is followed by number and name, and
 * ITEM by parent number, item number, used part number, quantity and a last value (mm here).
 */
package ext.csg.medusa4;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;

public class MedPropertiesTest {
    @Test
    public void partInfoWithTwoPartsComesBackWithSamePartsAndUsages() throws Exception {
        File f = File.createTempFile("med", ".part_info");
        // Two PART blocks give two definitions; TOP gets two ITEMs keyed by item number "10" and
        // "20", and P1 gets none.
        Files.writeString(f.toPath(), "PART\nTOP\nTop assembly\nITEM\nTOP\n10\nP1\n2\nmm\nITEM\nTOP\n20\nP2\n1\nmm\nPART\nP1\nPlate\n");
        MedProperties mp = new MedProperties();
        mp.putMedData(f.getPath());
        // firstPart holds the number of the first PART block read.
        assertEquals("TOP", mp.firstPart);
        mp.getMedData(f.getPath());                         // write back, then read again

        MedProperties back = new MedProperties();
        back.putMedData(f.getPath());
        assertEquals(2, back.partDefs.size());
        MedPartDefinition top = (MedPartDefinition)back.partDefs.get("TOP");
        assertEquals("Top assembly", top.name);
        MedPartUsage p1 = (MedPartUsage)top.getPartUsages().get("10");
        assertEquals("P1", p1.getNumber());
        assertEquals(2, p1.getQuantity());
        assertEquals(20, ((MedPartUsage)top.getPartUsages().get("20")).getItemNumber());
        assertTrue(((MedPartDefinition)back.partDefs.get("P1")).getPartUsages().isEmpty());
        try {
            // A path below a regular file cannot be created, so getMedData is expected to throw
            // IOException.
            back.getMedData(new File(f, "x.part_info").getPath());      // under a file: nothing can be written
            fail("written");
        } catch (IOException e) {
        }
    }
}
