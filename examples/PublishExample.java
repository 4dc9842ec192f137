// Example of the publisher's part for CadConvertMEDUSA: publishes a CAD document (sheet, drawing or assembly) and prints the status lines and the stored representation.
import com.lorlevik.wvs.server.publish.CadConvertMEDUSA;
import com.lorlevik.wvs.server.publish.PublishJob;
import com.lorlevik.wvs.server.util.PublishUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import wt.content.ApplicationData;
import wt.content.ContentServerHelper;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.representation.Representable;
import wt.representation.Representation;
import wt.representation.RepresentationHelper;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;

public class PublishExample {
    public static void main(String[] args) throws Exception {
        String number = null, primary = null, action = null;
        boolean drawing = false, assembly = false, convert = true;
        // Flags may appear anywhere. The first other argument is the number, and each later one
        // overwrites the primary, so the last wins. A trailing "-action" with no value falls
        // through and is taken as the number or the primary.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-drawing")) drawing = true;
            else if (args[i].equals("-assembly")) assembly = true;
            else if (args[i].equals("-noconvert")) convert = false;
            else if (args[i].equals("-action") && i + 1 < args.length) action = args[++i];
            else if (number == null) number = args[i];
            else primary = args[i];
        }
        if (number == null) {
            System.err.println("usage: PublishExample <number> [primary file] [-drawing|-assembly] [-noconvert] [-action <action string>]\n"
                + "  publishes the latest iteration of the CAD document with the MEDUSA converter, as the publisher does;\n"
                + "  a number the store lacks makes a MEDUSA document with the primary file (a small <number>.she when\n"
                + "  the file is not given or does not exist); -drawing and -assembly take those steps instead of the\n"
                + "  component steps; -noconvert runs them with convert and store off; the action string, such as\n"
                + "  \"<wvsoptions>cadrepname=R1\", is the job's");
            System.exit(1);
        }
        EPMDocument doc = find(number);
        // A missing document is created. The primary defaults to the lower-cased number plus
        // ".she", e.g. "ABC" gives "abc.she".
        if (doc == null) doc = create(number, primary == null ? number.toLowerCase() + ".she" : primary);
        // Only a WTPart found for the document is passed on as the part. Any other Representable,
        // or none, leaves part null, so the output and later steps treat the document as having no
        // part.
        Representable found = PublishUtils.findRepresentable(doc);
        WTPart part = found instanceof WTPart ? (WTPart)found : null;
        System.out.println("document " + or(doc) + (part == null ? ", no part" : ", part " + or(part)));
        // getCADRepList can return null, as the tests show for a document without a sheet file,
        // and Arrays.toString then prints "null".
        System.out.println("CAD representations offered: " + Arrays.toString(CadConvertMEDUSA.getCADRepList(doc, null, Locale.getDefault())));

        PublishJob job = new PublishJob(action, "default", "published by PublishExample");
        CadConvertMEDUSA converter = new CadConvertMEDUSA();
        // init binds the job, document and part to the converter; getType and every content,
        // conversion and store step below depend on it.
        converter.init(job, doc, part, null);
        // By the tests, getType(false, true) gives 1 for a document holding a sheet file, 3 for a
        // .she document without one, 2 for a .drw name and -1 for other names such as .prt. The
        // branches below route on those values.
        int type = converter.getType(assembly, true);
        System.out.println("getType: " + type);
        String ed;
        int rc;
        // "-drawing" takes precedence over "-assembly". An assembly flag or type 2 goes to the
        // assembly steps, types 1 and 3 go to the component steps, and anything else publishes
        // nothing. The type is still computed and printed in every case.
        if (drawing) {
            System.out.println("drawing " + converter.getDrawingName());
            rc = converter.getDrawingContent(true);
            System.out.println("getDrawingContent: " + rc);
            // The drawing and component conversions run only when content was transferred (rc >
            // 0). The assembly conversion below always runs with rc; with 0 the tests show it
            // returns the "$NOTHING$" marker.
            if (rc > 0) {
                System.out.println("doDrawingConversion: " + (ed = converter.doDrawingConversion(convert, rc)));
                if (stores(ed, convert)) System.out.println("storeDrawingRepresentation: " + converter.storeDrawingRepresentation(convert, edFile(ed)));
            }
        } else if (assembly || type == 2) {
            System.out.println("assembly " + converter.getAssemblyName() + ", getAssemblyType: " + converter.getAssemblyType());
            // The single -noconvert switch drives both boolean arguments of the assembly content,
            // conversion and store calls.
            rc = converter.getAssemblyContent(true, convert);
            System.out.println("getAssemblyContent: " + rc);
            System.out.println("doAssemblyConversion: " + (ed = converter.doAssemblyConversion(convert, convert, rc)));
            if (stores(ed, convert)) System.out.println("storeAssemblyRepresentation: " + converter.storeAssemblyRepresentation(convert, convert, edFile(ed)));
        } else if (type == 1 || type == 3) {
            System.out.println("component " + converter.getComponentName());
            rc = converter.getComponentContent(true);
            System.out.println("getComponentContent: " + rc);
            if (rc > 0) {
                System.out.println("doComponentConversion: " + (ed = converter.doComponentConversion(convert, rc)));
                if (stores(ed, convert)) System.out.println("storeComponentRepresentation: " + converter.storeComponentRepresentation(convert, edFile(ed)));
            }
        } else {
            System.out.println("nothing the converter publishes");
        }
        System.out.println("status lines:");
        // The converter writes its status lines into the job during the steps; they are printed
        // only now, after all steps have run.
        for (String s : job.getStatusLines()) System.out.println("  " + s);
        // Both holders are printed because the representation may land on either: the tests show
        // component results stored on the part and drawing results on the document.
        printRepresentations(doc);
        if (part != null) printRepresentations(part);
    }

    /**
     * The reference string identifies each object in the output; it is the same form ListAll
     * accepts.
     */
    private static String or(Persistable p) throws Exception { return new ReferenceFactory().getReferenceString(p); }

    /** the publisher stores what the conversion made, and reports a suppressed store when it converts nothing */
    private static boolean stores(String ed, boolean convert) { return !convert || ed != null && !ed.startsWith("$"); }

    /**
     * Works with stores above. With conversion on, a real path such as "/tmp/a.ed" is stored,
     * while null or the "$NOTHING$" marker skips the store. With -noconvert the store runs with
     * the marker, which edFile turns into a null file, the way the tests call the store steps
     * without conversion.
     */
    private static File edFile(String ed) { return ed.startsWith("$") ? null : new File(ed); }

    /**
     * Prints each representation's reference and display identifier, then its ED content decoded
     * as UTF-8, split on newlines and indented.
     */
    private static void printRepresentations(Representable r) throws Exception {
        QueryResult qr = RepresentationHelper.service.getRepresentations(r);
        System.out.println("representations of " + or(r) + ":" + (qr.size() == 0 ? " none" : ""));
        while (qr.hasMoreElements()) {
            Representation rep = (Representation)qr.nextElement();
            System.out.println("  " + or(rep) + " " + rep.getDisplayIdentifier());
            for (String line : new String(rep.getEDContent(), "UTF-8").split("\n")) System.out.println("    " + line);
        }
    }

    /**
     * Looks up the master by exact number and returns its latest iteration under LatestConfigSpec;
     * null means no master, which main takes as the cue to create one.
     */
    private static EPMDocument find(String number) throws Exception {
        QuerySpec qs = new QuerySpec(EPMDocumentMaster.class);
        qs.appendWhere(new SearchCondition(EPMDocumentMaster.class, "number", "=", number), 0, -1);
        QueryResult masters = PersistenceHelper.manager.find(qs);
        if (!masters.hasMoreElements()) return null;
        return (EPMDocument)ConfigHelper.service.filteredIterationsOf((EPMDocumentMaster)masters.nextElement(), new LatestConfigSpec()).nextElement();
    }

    /** a MEDUSA document whose primary is the file, or a line of text under that name when there is no such file */
    private static EPMDocument create(String number, String primary) throws Exception {
        File f = new File(primary);
        // The document's name and CAD name are the file's bare name without its directories, while
        // the number stays as given.
        EPMDocument doc = EPMDocument.newEPMDocument(number, f.getName(), EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), f.getName());
        doc = (EPMDocument)PersistenceHelper.manager.store(doc);
        // A regular file supplies its own bytes; otherwise one line of text naming the number is
        // stored, e.g. 17 bytes for "ABC". The recorded file size is always the byte count
        // actually streamed.
        byte[] bytes = f.isFile() ? Files.readAllBytes(f.toPath()) : ("MEDUSA sheet " + number + "\n").getBytes("UTF-8");
        ApplicationData ad = ApplicationData.newApplicationData(doc);
        ad.setFileName(f.getName());
        ad.setFileSize(bytes.length);
        try (InputStream in = new ByteArrayInputStream(bytes)) {
            ContentServerHelper.service.updatePrimary(doc, ad, in);
        }
        System.out.println("created " + number + " with primary " + f.getName() + " (" + bytes.length + " bytes)");
        return doc;
    }
}
