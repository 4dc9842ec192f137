/*
 * Collects static helpers for the platform's persisted objects and for infoengine
 * Group/Element/Att data. The Group helpers rotate, flatten to CSV or hashtables, merge, rename
 * and shorten obids. callTask runs an infoengine Task as the current principal and returns result
 * groups, or an "error" group that extractMessage can read back. Other helpers resolve objects
 * from obids, print them, compare class versions, serialize objects and run queries. Calls that
 * need the method server use it directly when SERVER is true and otherwise go through
 * RemoteMethodServer.invoke by method name. The static initializer must succeed before anything
 * runs, because it builds the shared regex patterns, the XML escape table and the host and path
 * settings.
 */
package ext.tools;

import com.infoengine.SAK.Task;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeDatum;
import com.infoengine.object.IeMeta;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.util.Base64;
import com.infoengine.util.IEException;
import com.lorlevik.core.meta.common.AttributeIdentifier;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainer;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import wt.doc.WTDocument;
import wt.doc.WTDocumentConfigSpec;
import wt.doc.WTDocumentMaster;
import wt.doc.WTDocumentStandardConfigSpec;
import wt.eff.Eff;
import wt.eff.EffRange;
import wt.enterprise.Master;
import wt.enterprise.RevisionControlled;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.epm.build.EPMBuildRule;
import wt.epm.structure.EPMDescribeLink;
import wt.epm.structure.EPMMemberLink;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTObject;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.LifeCycleHelper;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.LifeCycleTemplateReference;
import wt.lifecycle.State;
import wt.manager.RemoteServerManager;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.method.jmx.JmxConnectInfo;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.part.WTPartBaselineConfigSpec;
import wt.part.WTPartMaster;
import wt.part.WTPartStandardConfigSpec;
import wt.part.WTPartUsageLink;
import wt.query.ClassAttribute;
import wt.query.ConstantExpression;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.queue.ProcessingQueue;
import wt.session.SessionHelper;
import wt.tools.sql.SQLCommandTool;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTProperties;
import wt.vc.Iterated;
import wt.vc.Mastered;
import wt.vc.VersionControlException;
import wt.vc.VersionControlHelper;
import wt.vc.baseline.Baseline;
import wt.vc.baseline.ManagedBaseline;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * ToolUtils are useful functions for handling PDMLink data
 **/

public class ToolUtils implements RemoteAccess
{
    /**
     * Version of this class, read by getIntVersion through reflection; any class checked with
     * getVersion or isRequiredVersion must declare public static int fields with exactly these
     * names, for example 2 and 12 give "2.12".
     */
    public static final int MAJOR = 2, MINOR = 12;
    private static final String CLASSNAME = ToolUtils.class.getName();
    private static Logger logger = Logger.getLogger(CLASSNAME);

    private static Pattern shortObid = null;
    private static Pattern esc = null;
    private static Pattern exc = null;
    private static Pattern resMsg = null;
    /**
     * Keys are full link class names and values are boolean[2] arrays, index 0 for role A and
     * index 1 for role B, as isRoleMaster reads them.
     */
    private static Hashtable linkRoles = new Hashtable();             // cache: link class -> master flags per role
    /**
     * Replacement text indexed by character code; escapeXML only looks up codes up to '>', so 63
     * slots cover every mapped character, and a null slot means the character is copied unchanged.
     */
    private static String[] mapXML = new String[63];
    /**
     * Shared factory that turns short obid strings into references (and so into objects) and
     * persistables into reference strings for task forms.
     */
    private static ReferenceFactory RF = new ReferenceFactory();
    /**
     * Filled lazily by getIntVersion; a class without the version fields is stored as {0, 0}, so
     * the reflection lookup and its warning happen once per class.
     */
    private static Map<Class, int[]> versionInfos = new HashMap<Class, int[]>();
    /**
     * Base directory that dbConnect resolves "../db/db.properties" against.
     */
    private static String codebase = ".";  // see static initializer
    public static final String RMIHOSTNAME;
    public static final String HTTPGWHOSTNAME;
    public static final String WEBAPPNAME;
    public static final String WTHOME;
    public static final boolean SERVER;
    public static final RemoteMethodServer RMS;

    /**
     * Runs once when the class loads; because every failure is rethrown as RuntimeException, a bad
     * property lookup makes the class unusable instead of leaving the final fields unset.
     */
    static
    {
        try
        {
            WTProperties p = WTProperties.getLocalProperties();
            RMIHOSTNAME = p.getProperty("java.rmi.server.hostname");
            HTTPGWHOSTNAME = p.getProperty("wt.httpgw.hostname");
            WEBAPPNAME = p.getProperty("wt.webapp.name");
            WTHOME = p.getProperty("wt.home");
            // True only inside the method server; update, delete and getWTObjectByNumber use it to
            // choose between a local call and a remote invoke.
            SERVER = RemoteMethodServer.ServerFlag;
            RMS = RemoteMethodServer.getDefault();

            // Finds an "OR:" or "VR:" prefix, a class name without colons and a numeric id inside
            // longer text, for example "OR:wt.part.WTPart:123" out of a full reference string.
            shortObid = Pattern.compile("([OV]R:[^:]+:\\d+)");
            // Group 1 is the shortest text before the first "%" with two hex digits, group 2 those
            // digits and group 3 everything after; fixEscapes applies it repeatedly to the
            // remaining text.
            esc = Pattern.compile("(.*?)%([0-9A-Fa-f]{2})(.*)");
            // Matches a whole line holding a serialized-object element; group 1 is the tag text
            // after "<" up to " CONTENT-TYPE" and group 2 is the payload between the closing ">"
            // and the next "<".
            exc = Pattern.compile(".*<(.*) CONTENT-TYPE.*java-serialized-object.>([^<]+).*");
            // Captures the resource bundle name and the message key so innerMessage can replace
            // such a text with the localized message.
            resMsg = Pattern.compile("Resource bundle/Message key = (.*?)/(.*)");

            for(int i = 0; i < mapXML.length; i++) mapXML[i] = null;
            // Each character is used as its own index, so the table stays a direct lookup with no
            // search.
            mapXML[(int)'&'] = "&amp;";
            mapXML[(int)'"'] = "&quot;";
            mapXML[(int)'<'] = "&lt;";
            mapXML[(int)'>'] = "&gt;";
            mapXML[(int)'\r'] = "&#13;";
            mapXML[(int)'\n'] = "&#10;";
            mapXML[(int)'\t'] = "&#9;";

            // A "codebase" system property wins over the wt.properties setting, so a command-line
            // run can point dbConnect at another installation.
            codebase = System.getProperty("codebase");
            if(codebase == null) codebase = p.getProperty("wt.codebase.location");   // else try config wt.properties
        }
        catch(Exception e)
        { throw new RuntimeException(e); }
    }

    /**
     * Command-line entry; args[0] picks the operation and the remaining arguments go unchanged to
     * the chosen helper.
     */
    public static void main(String[] args) throws Exception
    {
        // Any first argument containing "-h" in any case, such as "-help" or "-H", shows the usage
        // text instead of running an operation.
        if(args.length == 0 || args[0].toLowerCase().indexOf("-h") != -1)
        {
            System.out.println("ToolUtils version " + MAJOR + "." + MINOR);
            System.out.println("usage: ToolUtils [-l lifecycle] -s state obid [obid2 ...]");
            System.out.println("or:    ToolUtils -m link-class (tells if rolea/roleb is master)");
            System.out.println("or:    ToolUtils -i full.class.Name  will print version of class");
            System.out.println("or:    ToolUtils -v full.class.Name major minor flag  (true if installed version is at least major.minor)\n                    flag=true will throw exception if bad version");
            System.out.println("or:    ToolUtils -d java-serialized-obj (prettyPrints to stdout)");
            System.out.println("or:    ToolUtils -dl java-serialized-obj (dumpObj with ListAll to stdout)");
            System.out.println("or:    ToolUtils -e <filename> will try to locate in the file the latest");
            System.out.println("                    <exception-object CONTENT-TYPE=\"application/java-serialized-object\">");
            System.out.println("or:    ToolUtils -e base64-encoded-execption (stacktrace to stdout)");
            System.out.println("or:    ToolUtils -lwo obid -> latest version obj incl. wrk");
            System.out.println("or:    ToolUtils -p obid -> prettyPrint object");
            System.out.println("or:    ToolUtils -j  -> print jmx conn to SM");

            return;
        }
        // Decodes %xx escapes in every argument before dispatch, so an obid or class name can pass
        // characters such as spaces as "%20".
        fixEscapes(args);
        if(args[0].equals("-m")) {
            System.out.println("link role 0 is:" + isRoleMaster(args[1], 0));
            System.out.println("link role 1 is:" + isRoleMaster(args[1], 1));
        } else if(args[0].equals("-s") || args[0].equals("-l")) {
            setStates(args);
        } else if(args[0].equals("-e")) {
            deserex(args);
        } else if(args[0].equals("-j")) {
            System.out.println(jmxConn());
        } else if(args[0].equals("-d")) {
            // "-d" is compared exactly and tested before the "-dl" prefix, so "-dl3" falls through
            // to deserLA and keeps its depth suffix.
            deser(args);
        } else if(args[0].startsWith("-dl")) {
            deserLA(args);
        } else if(args[0].equals("-lwo")) {
            System.out.println("-> " + latestVersionWrkObjFromObid(args[1]));
        } else if(args[0].equals("-p")) {
            System.out.println(prettyPrint(objFromObid(args[1])));
        } else if(args[0].equals("-i")) {
            System.out.println("version of " + args[1] + " = " + getVersion(Class.forName(args[1])));
        } else if(args[0].equals("-v")) {
            System.out.println("" + isRequiredVersion(Class.forName(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[4].equals("true")));
        }
    }

    /**
     * Formats the cached major and minor as text, for example {2, 12} gives "2.12".
     */
    public static String getVersion(Class c)
    {
        int[] intVersion = getIntVersion(c);
        return  "" + intVersion[0] + "." + intVersion[1];
    }

    /**
     * Reads the static MAJOR and MINOR fields by reflection; getInt ignores its argument for
     * static fields, so passing the Class object works. Any failure, such as a missing field,
     * yields {0, 0} after a warning, and the result is cached either way.
     */
    public static int[] getIntVersion(Class c)
    {
        int[] vv = versionInfos.get(c);
        if(vv == null) {
            try {
                int major = c.getField("MAJOR").getInt(c);
                int minor = c.getField("MINOR").getInt(c);
                vv = new int[] {major,  minor};
            }
            catch(Exception e) {
                logger.warn("class without MAJOR: " + c.getName());
                vv = new int[] {0, 0};
            }
            versionInfos.put(c, vv);
        }
        return vv;
    }

    /* checks a class's installed version against a required version (required <= installed) */
    public static boolean isRequiredVersion(Class c, int major, int minor, boolean throwIfBad) throws RuntimeException
    {
        int vv[] = getIntVersion(c);
        // Major decides first and minor only on a tie: with installed 2.12, a requirement of 1.99
        // or 2.10 passes, while 2.13 or 3.0 fails.
        boolean isRequired =  major < vv[0] || major == vv[0] && minor <= vv[1];
        if(!isRequired && throwIfBad)
            throw new RuntimeException("required version " + major + "." + minor + " of class " + c.getName() + " not found, have=" + vv[0] + "." + vv[1]);

        return isRequired;
    }

    /**
     * Loads JDBC settings from codebase/../db/db.properties and passes only the user and password
     * to SQLCommandTool.getConnection; the caller owns and must close the returned connection.
     */
    public static Connection dbConnect() throws Exception
    {
        Properties jdbc = new Properties();
        FileInputStream fis = new FileInputStream(codebase + "/../db/" + "db.properties");
        jdbc.load(fis);
        fis.close();
        return SQLCommandTool.getConnection(jdbc.getProperty("wt.pom.dbUser"), jdbc.getProperty("wt.pom.dbPassword"));
    }

    // --------------------------------------------------------------------------------------------------------------------
    // set states -----------------------------------------------------------------------------------------------------
    public static void setStates(String[] args) throws Exception
    {
        // Sets the life cycle state of each listed object. The argument layout is positional: for
        // ["-s", "RELEASED", obid...] the state is args[1] and objects start at args[2]; for
        // ["-l", "LC", "-s", "RELEASED", obid...] the state is args[3] and objects start at
        // args[4]. The "-s" token itself is never checked.
        Object rc = null;
        int i = 0;
        boolean setLC = false;
        String lifecycle = null;

        if(args[0].equals("-l")) {
            setLC = true;
            lifecycle = args[1];
            i += 2;
        }
        State state =  State.toState(args[++i]);
        while(++i < args.length) {
            // A reference that cannot be resolved throws out of the loop and ends the whole run,
            // while state-setting errors below only skip that object.
            rc = RF.getReference(shortObid(args[i])).getObject();
            // Because && binds tighter than ||, objects already in the target state are skipped
            // unless a life cycle is being reassigned, in which case every object is processed.
            if(rc instanceof RevisionControlled && !((RevisionControlled)rc).getLifeCycleState().toString().equals(state.toString()) || setLC) {
                if(setLC) {
                    setLC(lifecycle, (RevisionControlled)rc);
                    // Re-reads the object after the reassignment, so the state change below works
                    // on the copy that the reassignment saved.
                    rc = (RevisionControlled)PersistenceHelper.manager.refresh((Persistable)rc);
                }
                try {
                    // The third argument is passed as true on every call; a failure is printed to
                    // stderr and the loop moves on to the next obid.
                    LifeCycleHelper.service.setLifeCycleState((LifeCycleManaged)rc, state, true);
                    logger.debug("set state of " + rc + " to " + state + " ok.");
                }
                catch(Exception e) { System.err.println("skip " + rc + " err=" + e); }
            }
        }
    }

    /**
     * Looks up the named life cycle template in the object's own container and reassigns the
     * object to it; if the template is not found, it prints a note and returns without a change,
     * and setStates still goes on to set the state.
     */
    public static void setLC(String lc, RevisionControlled rc) throws Exception
    {
        WTContainerRef cr = ((WTContained)rc).getContainerReference();
        LifeCycleTemplateReference ltr = LifeCycleHelper.service.getLifeCycleTemplateReference(lc, cr);
        if(ltr == null) {
            System.out.println("cannot determine LifeCycleTemplateReference " + lc + " in container " + cr);
            return;
        }
        LifeCycleHelper.service.reassign(rc, ltr, cr);
    }

    /***
     * transforms a row-oriented group into a column-oriented one;
     * each resulting row holds an original att name ("name") and its values as row_0, row_1, .....
     **/
    public static void rotGroup(Group g)
    {
        // Turns each original column into a row. Example: rows {b=1, a=2} and {a=3} give row "a"
        // with row_0=2 and row_1=3, and row "b" with row_0=1 and row_1="". The column set is taken
        // from the first row only, with names lowercased and sorted.
        logger.debug("rotGroup starting");
        Vector v = new Vector();
        Element e = null;
        Att aatt = null;
        int nRows = g.getElementCount();

        // find names of first element, so we can treat each row uniform;
        // use sorted order to have 1st column = row_0, ....
        Hashtable h = new Hashtable();
        // An empty group is left untouched.
        if((e = g.getElementAt(0)) == null) return;      // empty group
        for(Enumeration en = e.getAtts(); en.hasMoreElements(); ) {
            h.put(((Att)(en.nextElement())).getName().toLowerCase(), "");
        }
        Object[] names = h.keySet().toArray();
        Arrays.sort(names);
        logger.debug("found and sorted " + names.length + " names");

        for(int i = 0; i < names.length; i++) {
            v.add(e = new Element());
            e.addAtt(new Att("name", names[i])); // row name = orig name
        }

        // The Att objects are moved from the old rows into the new ones, not copied, so their meta
        // data is stripped before renaming; an att missing in a row becomes an empty placeholder
        // so every new row gets one value per original row.
        for(int i = 0; i < nRows; i++) {
            e = g.getElementAt(i);
            for(int j = 0; j < names.length; j++) {
                if((aatt = e.getAtt((String)names[j])) == null) {
                    aatt = new Att("tmp", "");
                } else aatt.getAtt().removeAllMeta();               // insert order is important!
                aatt.setName("row_" + i);
                ((Element)v.get(j)).addAtt(aatt);                   // dont need to clone (4 speed)
            }
        }
        // The old rows are dropped and the new ones added, so the group keeps its name and
        // identity for the caller.
        g.removeElements();                               // clears everything except name
        for(int i = 0, nCols = v.size(); i < nCols; i++) g.addElement((Element)v.get(i));

    }  // end rotGroup

    /* computes the max widths of values in each column; helper method for group2csv() */
    public static String getWidths(Group g)
    {
        // Computes, per attribute name, the longest of the name itself and its values across all
        // rows, and returns the widths comma-separated in the order of row 0's atts. Side effect:
        // row 0 gains an empty att for every name that only appears in later rows, which group2csv
        // relies on to get a complete header.
        StringBuffer buf = new StringBuffer();
        logger.debug("getWidths, in=" + g);
        // A null group gives "999" and an empty group gives "", which group2csv treats as "nothing
        // to write".
        if(g == null) return "999";
        Element e = null;
        int l = 0;
        Att att = null;
        String n = null;
        Integer in = null;
        int nF = 0;                                                 // num fields =
        int nRecords = g.getElementCount();
        if(nRecords == 0) return "";
        Hashtable ht = new Hashtable();
        for(int i = 0; i < nRecords; i++) {
            e = g.getElementAt(i);
            for(Enumeration en = e.getAtts(); en.hasMoreElements(); nF++) {
                att = (Att)en.nextElement();
                n = att.getName();
                if((in = (Integer)ht.get(n)) == null) ht.put(n, in = new Integer(n.length()));
                // Example: a name "bb" starts at width 2; a value "1234" raises it to 4, and a
                // null value counts as length 0 through nn.
                if(in.intValue() < (l = nn(att.getValue()).length())) ht.put(n, new Integer(l));
            }   // for-atts
        }   // for-records

        String sep = "";
        Element aE = g.getElementAt(0);
        for(Enumeration en = ht.keys(); en.hasMoreElements(); ) {
            n = (String)en.nextElement();
            // Adds the missing columns to the first row so the width list below, and any CSV
            // header built later from row 0, cover every name seen in the group.
            if(aE.getAtt(n) == null) aE.addAtt(new Att(n, ""));
        }
        for(Enumeration en = aE.getAtts(); en.hasMoreElements(); ) {
            n = ((Att)en.nextElement()).getName();
            buf.append(sep).append(((Integer)ht.get(n)).toString());
            sep = ",";
            nF++;
        }
        String rc = buf.toString();
        logger.debug("getWidths " + rc);
        return rc;
    }   // getWidths

/**
* utility to print a group in XML for debugging purposes .
* returns if group is null.
**/

    public static void dumpGroup(Group g)
    { dumpGroup(g, 1); }

    /**
     * Prints up to nm rows of the group as XML to stderr, together with the row count and success
     * flag; nm larger than the row count is reduced to it, and null rows after the first are
     * skipped.
     */
    public static void dumpGroup(Group g, int nm)
    {
        if(g == null) {
            System.err.println("dumpGroup: null group.");
            return;
        }

        System.err.println("->dumpGroup: " + g.getName() + " ok.");
        int ng = g.getElementCount();
        System.err.println("dumpGroup: n=" + ng + ", success=" + g.getSuccess());
        if(ng == 0) {
            System.err.println("dumpGroup: group " + g.getName() + " is empty.");
            return;
        }
        if(nm > ng) nm = ng;                        // downsize
        Element e = g.getElementAt(0);        // 1st row
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(os);
        // Elements are written to an in-memory writer so the heading line can be printed before
        // the XML.
        e.toXML(pw, true);
        for(int i = 1; i < nm; i++) {
            if((e = g.getElementAt(i)) == null) continue;
            e.toXML(pw, true);
        }   // for i
        if(nm == 1) {
            System.err.println("1st row of group " + g.getName() + " (total=" + ng + ") is:");
        } else {
            System.err.println("" + nm + " rows of group " + g.getName() + " (total=" + ng + "):");
        }
        System.err.println(os.toString());
    }   // end dumpGroup(g)

    /**
    * low-level helper which shortens the obid values of the named atts
    * to the OR:<classname>:<id> format
    **/
    public static Group fixObid(Group g) throws Exception
    {
        return fixObid(g, new String[] {"obid", "masterReference"}, true);
    }

    /**
     * For every att whose name is in atts, replaces each String datum with its short obid form;
     * non-String datums are left alone. With mustFind true, the first value without a recognizable
     * obid throws a WTException and the rows already changed stay changed.
     */
    public static Group fixObid(Group g, String[] atts, boolean mustFind) throws Exception
    {
        Hashtable atNames = new Hashtable();
        for(int i = 0; i < atts.length; i++) {
            atNames.put(atts[i], "");
        }

        Enumeration en, en2;
        Att att;
        IeDatum datum;
        en = g.getElements();
        Enumeration elementAtts = null;
        while(en.hasMoreElements()) {
            elementAtts = ((Element)en.nextElement()).getAtts();
            while(elementAtts.hasMoreElements()) {
                att = (Att)elementAtts.nextElement();
                // Attribute names are matched exactly, so "obid" does not match "OBID".
                if(atNames.get(att.getName()) != null) {
                    en2 = att.getAtt().getDatums();
                    while(en2.hasMoreElements()) {
                        datum = (IeDatum)en2.nextElement();
                        if(!datum.rawValueType().equals("String")) continue;
                        datum.setValue(shortObid((String)datum.rawValueOf(), mustFind));
                    }   // while datum
                }
            }   // while atts
        }   // while elements
        return g;
    }   // fixobid


    /** returns a new group created as a subgroup of g , starting at start and of length l.
    the elements are shared with g, not cloned; returns g itself if it has less than l rows.
    **/
    public static Group subGroup(Group g, int start, int l)
    {
        // Returns rows start up to start+l-1, capped at the last row; with 10 rows, start 8 and l
        // 5 you get rows 8 and 9. The rows are shared with g, and a group with fewer than l rows
        // is returned as it is, whatever the start.
        int ng = g.getElementCount();
        if(ng < l) return g;
        int maxi = (start + l > ng) ?ng:start + l;
        Group subg = new Group(g.getName());
        for(int i = start; i < maxi; i++) subg.addElement(g.getElementAt(i));
        return subg;
    }

    /* determines a shortened obid in format   OR:<classname>:<id> */
    public static String shortObid(String s) throws WTException
    {
        // Always requires a match, so text without an obid throws WTException.
        return shortObid((Object)s, true);
    }

    /* determines a shortened obid in format   OR:<classname>:<id> */
    public static String shortObid(String s, boolean mustFind) throws WTException
    {
        // Same as the Object version; the String is only widened.
        return shortObid((Object)s, mustFind);
    }

    /* determines a shortened obid in format   OR:<classname>:<id> */
    public static String shortObid(Object o) throws WTException
    {
        // Always requires a match; the object is matched through its toString text.
        return shortObid(o, true);
    }

    /* determines a shortened obid in format   OR:<classname>:<id> */
    public static String shortObid(Object o, boolean mustFind) throws WTException
    {
        // A "product~" prefix is replaced by "OR:", so "product~wt.part.WTPart:123" becomes
        // "OR:wt.part.WTPart:123".
        if(o.toString().startsWith("product~")) o = "OR:" + o.toString().substring(8);

        Matcher m = shortObid.matcher(o.toString());
        if(m.find()) return m.group(1);
        // The retry lets a bare "class:id" such as "wt.part.WTPartMaster:42" resolve as
        // "OR:wt.part.WTPartMaster:42", which is the form getWTObjectByNumber builds from its SQL
        // results.
        m = shortObid.matcher("OR:" + o);                                       // try once more
        if(m.find()) return m.group(1);
        if(mustFind) throw new WTException("cannot find a short obid in " + o);
        // Without mustFind, unmatched text is returned as it came in, so callers get either a
        // short obid or the original string.
        return o.toString();
    }

    /**
    * returns a group-> csv converted <String>;
    * series-separator and line-separator can be given.
    **/
    public static String group2csv(Group g, String colsep, String linesep, boolean hdr)
    {
        // Writes the optional header and the first data line from row 0's atts, then writes each
        // later row in row 0's column order, with "" for missing atts or null values. Example with
        // "," and "\n" and rows {a=1, b=2}, {a=3}: the result is "a,b\n1,2\n3,\n".
        StringBuffer buf = new StringBuffer();     // csv strs
        StringBuffer dsb = new StringBuffer();     // data str
        Enumeration en;
        Element e;
        Att att = null;

        // Calling getWidths first is required: besides rejecting an empty group, it adds every
        // column found in later rows to row 0, so the header below is complete.
        if(getWidths(g).equals(""))  return linesep;

        int nd = g.getElementCount();
        int nc = 0;                     // cols

        // process header row
        e = g.getElementAt(0);
        Vector vc = new Vector();       // col names
        String separator = "";
        String colval = "";
        for(en = e.getAtts(); en.hasMoreElements(); nc++) {
            att = (Att)en.nextElement();
            vc.add(colval = att.getName());
            if(hdr) buf.append(separator).append(colval);
            dsb.append(separator).append(nn(att.getValue()));
            separator = colsep;                  // of cvs series
        }

        if(hdr) buf.append(linesep);
        buf.append(dsb.toString());
        buf.append(linesep);

        // process data rows
        for(int i = 1, ncs = vc.size(); i < nd; i++) {
            separator = "";
            e = g.getElementAt(i);
            for(int j = 0; j < ncs ; j++) {                    // go through cols
                att = e.getAtt((String)vc.get(j));
                Object value;
                buf.append(separator).append(att == null?"":((value = att.getValue()) == null?"":value.toString()));
                separator = colsep;                  // of cvs series
            }   // for
            buf.append(linesep);
        }   // for each dataset
        return buf.toString();
    }   // end group2csv(g) 1

    /* helper: converts a hashtable into a Group */
    public static Group hash2Group(Hashtable h, String gn)
    {
        // The Hashtable is only widened to Map; no copy is made.
        return hash2Group((Map)h, gn);
    }

    /* helper: converts a hashtable into a Group */
    public static Group hash2Group(Map hh, String gn)
    {
        // Builds a group with a single row whose atts come from the map's entries; keys must be
        // Strings. An Att value is added under its own name, so its map key is ignored; a Vector
        // becomes one multi-valued att; any other value becomes a single-valued att. A null map
        // gives an empty group.
        Group g = new Group(gn);
        if(hh == null) return g;
        Element e = new Element();
        String n = null;
        Object o = null;

        for(Iterator i = hh.keySet().iterator(); i.hasNext(); ) {
            n = (String)i.next();
            o = hh.get(n);
            if(o instanceof Att) {
                e.addAtt((Att)o);
            }
            else if(o instanceof Vector) {
                Vector vv = (Vector)o;
                int nVV = vv.size();
                Att att = new Att(n);
                for(int j = 0; j < nVV; j++) att.addValue(vv.get(j));
                e.addAtt(att);
            }
            else e.addAtt(new Att(n, o));
        }

        g.addElement(e);
        return g;
    }

    /* helper : converts a hashtable into a Group
   hashtable is of form
     <keyAttName, key-att-name> <valAttName, value-att-name>, value can be either Att or other object
   */
    public static Group hash2Group(Hashtable h, String gn, String keyAttName, String valAttName)
    {
        // Builds one row per entry, holding the key under keyAttName and the value under
        // valAttName; an Att value keeps its own name instead. Row order follows the Hashtable's
        // enumeration, which is unspecified.
        Group g = new Group(gn);
        if(h == null) return g;
        Element e = null;
        String n = null;
        Object o = null;

        for(Enumeration i = h.keys(); i.hasMoreElements(); ) {
            e = new Element();
            n = (String)i.nextElement();
            o = h.get(n);
            e.addAtt(new Att(keyAttName, n));
            if(o instanceof Att) {
                e.addAtt((Att)o);
            }
            else e.addAtt(new Att(valAttName, o));
            g.addElement(e);
        }

        return g;
    }

    /* helper: uses Meta to create a new att; if Meta =null, creates Att = NOT_SET */
    public static void meta2att(Group g, String meta, String valAttName)
    {
        // Adds an att named valAttName to every row, holding that row's meta value or "NOT_SET"
        // when the meta is absent; a null group is ignored.
        if(g == null) return;
        Element e = null;
        int nE = g.getElementCount();
        for(int i = 0; i < nE; i++) {
            e = g.getElementAt(i);
            e.addAtt(new Att(valAttName, nn(e.getMeta(meta), "NOT_SET")));
        }
    }

    public static void removeAttNameTypePrefix(Group g, String[] atts) throws WTException
    {
        // For each att carrying an AttributeTypeIdentifier whose attribute name is in atts,
        // renames the att to that plain attribute name. Names containing "WCTYPE" are skipped.
        if(g == null) return;
        Enumeration en1;
        Element e;
        int nE = g.getElementCount();
        Hashtable ht = new Hashtable();
        for(int i = 0; i < atts.length; i++) ht.put(atts[i], "");

        for(int i = 0; i < nE; i++) {
            Hashtable exNames = new Hashtable();
            e = g.getElementAt(i);
            // Names are collected before any renaming, so the clash check below compares against
            // the row's original names only.
            for(en1 = e.getAtts(); en1.hasMoreElements(); ) exNames.put(((Att)en1.nextElement()).getName(), "");
            AttributeTypeIdentifier ati;
            String extStringSansType;
            Att att;
            for(en1 = e.getAtts(); en1.hasMoreElements(); ) {
                att = (Att)en1.nextElement();
                if((ati = att.getAttributeTypeIdentifier()) == null) continue;
                extStringSansType = ati.getAttributeName();
                if(extStringSansType.indexOf("WCTYPE") != -1) continue;
                // skip system atts
                if(ht.get(extStringSansType) == null) continue;

                if(!extStringSansType.equals(att.getName())) {
                    // Renaming onto a name that already exists in the row throws WTException, and
                    // atts renamed earlier in the same call keep their new names.
                    if(exNames.get(extStringSansType) != null) {
                        throw new WTException("att " + att.getName() + " hits existing Att " + extStringSansType);
                    }
                    att.setName(extStringSansType);
                }
            }
        }
    }

    /* finds the prefix of the att in row 1 whose name ends with suffix and removes it
     * from the names of the listed atts (prefix + att) in all rows */
    public static void removeAttNameTypePrefix(Group g, String[] atts, String suffix) throws WTException
    {
        // Takes the prefix from the first att in row 1 (the second row) whose name ends with
        // suffix, then strips that prefix from the listed atts in every row. Example: with suffix
        // "number", an att "T.number" gives prefix "T.", and with atts {"obid"} the att "T.obid"
        // becomes "obid".
        if(g == null) return;
        Enumeration en1;
        Element e;
        Att att = null;
        int nE = g.getElementCount();
        // Fewer than two rows means row 1 does not exist, so nothing is changed.
        if(nE < 2) return;                  // cant find Att with .xxxx
        Hashtable ht = new Hashtable();
        String cN = null;

        String prefix = null;
        int lPrefix = 0;           // used during substr
        // find one att
        for(en1 = g.getElementAt(1).getAtts(); en1.hasMoreElements(); ) {
            cN = ((Att)en1.nextElement()).getName();
            if(cN.endsWith(suffix)) {
                prefix = cN.substring(0, cN.length() - suffix.length());
                lPrefix = prefix.length();
                break;
            }
        }

        if(prefix == null) {
            logger.debug("no prefix found to remove.");
            return;
        }
        for(int i = 0; i < atts.length; i++) ht.put(prefix + atts[i], "");

        for(int i = 0; i < nE; i++) {
            Hashtable exNames = new Hashtable();
            e = g.getElementAt(i);
            for(en1 = e.getAtts(); en1.hasMoreElements(); ) exNames.put(((Att)en1.nextElement()).getName(), "");
            for(en1 = e.getAtts(); en1.hasMoreElements(); ) {
                att = (Att)en1.nextElement();
                cN = att.getName();
                if(ht.get(cN) == null) continue;       // not a listed att

                String extStringSansType = cN.substring(lPrefix);
                // As in the other variant, a clash with an existing name throws WTException
                // partway through, and earlier renames stay in place.
                if(exNames.get(extStringSansType) != null) {
                    throw new WTException("att " + att.getName() + " hits existing Att " + extStringSansType);
                }
                att.setName(extStringSansType);
            }
        }
    }   // removeAttNameTypePrefix(g, {obid ...}, ".xxxx")

    /* main method of call; synchronous execution. Returns the "default" result group */
    public static Group callTask(Persistable p, String taskUri) throws Exception
    {
        // Sends the object's reference string as the "obid" form field and returns only the
        // "default" result group, or the "error" group when the task failed.
        Hashtable forms = new Hashtable();
        forms.put("obid", RF.getReferenceString(p));
        return callTask(forms, null, taskUri, null);
    }

    /* main method of call; synchronous execution. Returns the "default" result group.
    if no SERVER group is given, one is created for the current principal
    **/
    public static Group callTask(Hashtable form, Group srvGrp, String taskUri) throws Exception
    {
        // Passes no extra form data; the principal handling for the SERVER group is done by the
        // five-argument version.
        return callTask(form, srvGrp, taskUri, null);
    }

    /** version of 2-param-call which allows additional FORM param s
    forms must be of form <att-name, (String or Vector[String])>
    a "param" attribute will be built
    returns only result group of "default" name
    **/
    public static Group callTask(Hashtable form, Group srvGrp, String taskUri, Hashtable addFormData) throws Exception
    { return (Group)callTask(form, srvGrp, taskUri, addFormData, Boolean.TRUE).get("default"); }

    /** version of 2-param-call which allows additional FORM param's.
    forms must be of form <att-name, (String or Vector[String])>
    a "param" attribute will be built.
    Added a flag to bypass filtering for results == default. In this case, a
    Hashtable is returned.
    **/
    public static Hashtable callTask(Hashtable form, Group srvGrp, String taskUri, Hashtable addFormData, Boolean onlyDefaultResult) throws Exception
    {
        // Runs one Task synchronously on the local infoengine VM named by wt.federation.ie.VMName.
        // With onlyDefaultResult true the map holds at most a "default" entry; otherwise it holds
        // one entry per result group name. Exceptions from the invoke are never thrown: they
        // become an "error" group with success ERROR, the exception object and its message, stored
        // under "default" or "error".
        Hashtable rc = new Hashtable();
        String groupName = null;
        Group g = null;
        for(int i = 0; i < 1; i++) {
            logger.info("callTask: " + taskUri);
            if(logger.isDebugEnabled()) logger.debug("form=" + prettyPrint(form));

            Task t = new Task();
            // hash2ParamGroup puts the "param" att into form whenever addFormData is given, so the
            // caller's form table is changed; building the group twice is harmless because the
            // second put replaces the first.
            logGroup(logger, hash2ParamGroup(form, addFormData, "FORM"));                    // addFormData can be null
            t.setFormGroup(hash2ParamGroup(form, addFormData, "FORM"));                                // set form
            t.setTaskURI(taskUri);
            Vector host = new Vector();
            host.addElement(WTProperties.getLocalProperties().getProperty("wt.federation.ie.VMName"));
            t.setProcessors(host);                // set VM --> local

            String user = SessionHelper.manager.getPrincipal().getName();                                // principal
            // A supplied SERVER group without an "authorization" value in row 0 gets the current
            // principal added as auth-user and com_infoengine_user; a supplied group that has one
            // is passed on unchanged.
            if(srvGrp != null && srvGrp.getElementCount() > 0) {
                if(srvGrp.getAttributeValue(0, "authorization") == null ) {      // have existing group
                    logger.debug("add auth to existing SERVER group for " + taskUri + " user = " + user);
                    srvGrp.getElementAt(0).addAtt(new Att("auth-user", user));
                    srvGrp.getElementAt(0).addAtt(new Att("com_infoengine_user", user));
                }
                t.setServerGroup(srvGrp);
            }
            else {                                 // set it
                // With no usable SERVER group, one is created with a single "toolutils" row naming
                // the current principal, and the task user name is set to that principal as well.
                srvGrp = new Group("SERVER");
                srvGrp.addElement(new Element("toolutils", new Att("com_infoengine_user", user)));
                t.setServerGroup(srvGrp);
                t.setUsername(user);
            }

            Enumeration ge = null;
            long time = System.currentTimeMillis();
            try {
                t.invoke();
                if(onlyDefaultResult.booleanValue()) {
                    // If the task yields no default group, nothing is stored, and the
                    // four-argument callTask then returns null.
                    if((g = t.getGroup(null)) != null) rc.put("default", g);
                } else {
                    for(ge = t.getGroupNames(); ge.hasMoreElements(); ) {
                        groupName = (String)ge.nextElement();
                        rc.put(groupName, t.getGroup(groupName));
                    }
                }

                logger.info("callTask done time=" + (System.currentTimeMillis() - time));
            }
            catch(Exception e) {
                g = new Group("error");
                g.setSuccess("ERROR");
                Element el = new Element();
                g.addElement(el);
                el.addAtt(new Att("exception-object", e));
                el.addAtt(new Att("exception-message", e.toString()));
                logger.info("callTask exception time=" + (System.currentTimeMillis() - time));
                logException(logger, e);
                // extractMessage reads back the exception-object and exception-message atts
                // written here.
                rc.put(onlyDefaultResult.booleanValue()?"default":"error", g);
            }

        }   // futil. loop
        return rc;
    }   // end callTask

    /* null2Nil */
    public static String nn(Object s)
    { return (s == null)?"":s.toString(); }

    /* null2Object=""  nice to have for fm-tags */
    public static Object nno(Object s)
    { return (s == null)?"":s; }

    /* null2defaultString */
    public static String nn(Object s, String nn)
    { return (s == null)?nn:s.toString(); }

    /* returns 1st non-empty string from list of objects as string */
    public static String ne(Object s, Object... ss)
    {
        // Returns the first argument whose text is non-empty, skipping nulls and "" alike; for
        // example ne(null, "", "x") gives "x", and all empty gives "".
        String rc = nn(s);
        if(!rc.isEmpty())
            return rc;
        
        for( Object s1 : ss )
        {
            if( s1 == null )
                continue;
            
            if( !(rc = s1.toString()).isEmpty() )
                return rc;
        }
        
        return "";
    }

    /* returns 1st non-null string from list of objects as string */
    public static String nn(Object s, Object... ss)
    {
        // Returns the text of the first non-null argument, even if it is empty; for example
        // nn(null, "", "x") gives "". A call with exactly one String fallback binds to the
        // two-argument nn above, not to this one.
        if(s != null)
            return s.toString();

        for( Object o : ss )
        {
            if( o != null )
                return o.toString();
        }
        
        return "";
    }

    /* globally accessible update after check for server local */
    public static void update(WTCollection coll) throws Exception
    { if(RemoteMethodServer.ServerFlag) { _update(coll); } else
      RemoteMethodServer.getDefault().invoke("_update", "ext.tools.ToolUtils", null, new Class[] {WTCollection.class}, new Object[] {coll});
    }

    /* globally accessible update      */
    public static void update(Persistable p) throws Exception
    { if(RemoteMethodServer.ServerFlag) { _update(p); } else
      RemoteMethodServer.getDefault().invoke("_update", "ext.tools.ToolUtils", null, new Class[] {Persistable.class}, new Object[] {p});
    }

    /* updates a collection (by remote calling it) */
    public static void _update(WTCollection coll) throws Exception
    {
        // Needs the method server, since PersistenceServerHelper is server-side; callers off the
        // server reach it through update.
        PersistenceServerHelper.manager.update(coll);
    }

    /* updates a single persitable */
    public static void _update(Persistable p) throws Exception
    {
        PersistenceServerHelper.manager.update(p);
    }

    /* trims Att values of an entire group - if Att does not exist, creates with ""  */
    public static void trimAtt(Group g, String att)
    {
        // Trims every row's value of att in place and adds an empty att to rows that lack it, so
        // afterwards every row has the att.
        if(g == null) return;
        Att tmp = null;
        Element e = null;
        int nE = g.getElementCount();
        for(int i = 0; i < nE; i++) {
            e = g.getElementAt(i);
            if((tmp = e.getAtt(att)) == null) {
                e.addAtt(new Att(att, ""));
            } else {
                tmp.setValue(tmp.getValue().toString().trim());
            }
        }
    }

    /**
    * replaces %xx hex escapes (like "%3e" for >) in each string
    * by the characters they encode
    ***/

    public static void fixEscapes(String[] s)
    {
        // Replaces each non-null string in place, reusing one buffer across all entries; the
        // buffer is reset at the start of each fixEscapes call.
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < s.length; i++) {
            if(s[i] == null) continue;
            fixEscapes(s[i], buf);
            s[i] = buf.toString();
        }
    }

    /* fixEscapes helper - uses a buffer for better performance */
    public static void fixEscapes(String ins, StringBuffer buf)
    {
        // Decodes one %xx at a time, left to right; for example "a%3Cb%3e" gives "a<b>". A "%" not
        // followed by two hex digits is kept as it is.
        buf.setLength(0);
        Matcher m = null;
        while(true) {
            m = esc.matcher(ins);
            if(!m.find()) {
                buf.append(ins);
                return;
            }
            buf.append(m.group(1)).append((char)Integer.parseInt(m.group(2), 16));
            ins = m.group(3);
        }
    }

    /* fixEscapes helper - ineffective */
    public static String fixEscapes(String ins)
    {
        // Convenience form that allocates a buffer per call.
        StringBuffer buf = new StringBuffer();
        fixEscapes(ins, buf);
        return buf.toString();
    }

    /* groups to hash */
    public static Hashtable[] group2HashArray(Group g)
    {
        // Keeps the att names' original case.
        return group2HashArray(g, false);
    }

    public static Hashtable element2Hash(Element e)
    {
        // Wraps the element in a temporary group to reuse the row conversion; the element is added
        // to that group, not copied.
        Group g = new Group("temp");
        g.addElement(e);
        return group2HashArray(g, false)[0];
    }

    /* groups to hash */
    public static Hashtable[] group2HashArray(Group g, boolean lowercase)
    {
        // Gives one Hashtable per row mapping att name (lowercased if asked) to its raw value, or
        // "" for a null value; with lowercasing, names differing only in case collide and the
        // later one wins. A null group gives an empty array.
        if(g == null) return new Hashtable[0];

        int nRows = g.getElementCount();
        Element e = null;
        Hashtable h[] = new Hashtable[nRows];
        Hashtable hh = null;
        Object o = null;
        Enumeration en1 = null;
        Att att = null;
        for(int i = 0; i < nRows; i++) {
            hh = h[i] = new Hashtable();
            e = g.getElementAt(i);
            for(en1 = e.getAtts(); en1.hasMoreElements(); ) {
                att = (Att)en1.nextElement();
                hh.put(lowercase?att.getName().toLowerCase():att.getName(), nno(att.getRawValue()));
            }
            // The object type meta is always stored under "com.infoengine.object.type", as "" when
            // absent, so callers can rely on the key.
            o = e.getMeta("com.infoengine.object.type");
            hh.put("com.infoengine.object.type", o==null?"":o.toString());         // allways add obj type as string
        }
        return h;
    }   // hashtableArray

    /* transforms a group into a lookup hash  */
    public static Hashtable lookupFromGroup(Group g, String keyAttName, String valAttName)
    {
        // Maps each row's key value to its value string, with null shown as ""; when keys repeat,
        // the last row wins.
        Hashtable ht = new Hashtable();
        if(g == null) return ht;
        int ne = g.getElementCount();

        for(int i = 0; i < ne; i++) {
            ht.put(nn(g.getAttributeValue(i, keyAttName)), nn(g.getAttributeValue(i, valAttName)));
        }
        return ht;
    }

    /**
    * brute-force saving a FW-group by java-serialization
    * is prone to version conflicts; will add a group-Meta "saved"
    **/

    public static void saveGroup(Group g, String gname) throws Exception
    {
        // Stamps the group with a "saved" meta holding the current time in milliseconds before
        // serializing it, so a file read back by readGroup carries that time.
        g.getGroup().addMeta("saved", new Long((new Date()).getTime()));
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(gname));
        oos.writeObject(g);
        oos.close();
    }

    /**
     * Reads back a group written by saveGroup; a file holding some other object type fails with
     * ClassCastException.
     */
    public static Group readGroup(String gname) throws Exception
    {
        return (Group)f2o(gname);
    }

    /**
    * wraps prettyPrint()
    **/

    public static String prettyPrint(byte rc)
    { return "byte: " + rc; }
    /**
     * The primitive overloads only label the value with its type, for example prettyPrint(3) gives
     * "int: 3".
     */
    public static String prettyPrint(boolean rc)
    { return "boolean: " + rc; }
    public static String prettyPrint(int rc)
    { return "int: " + rc; }
    public static String prettyPrint(short rc)
    { return "short: " + rc; }
    public static String prettyPrint(long rc)
    { return "long: " + rc; }
    public static String prettyPrint(float rc)
    { return "float: " + rc; }
    public static String prettyPrint(double rc)
    { return "double: " + rc; }

    /**
     * Multi-line form, returning the full text.
     */
    public static String prettyPrint(Object o)
    {
        return prettyPrint(o, true);
    }

    /**
     * Starts a top-level print with a fresh buffer and no indent.
     */
    public static String prettyPrint(Object o, boolean multiLine)
    {
        return prettyPrint(o, null, "", multiLine);
    }

    /**
     * Appends a readable form of o to rc, recursing into maps, collections, enumerations and
     * arrays. Only the top-level call, where rc is null, returns the text; nested calls append to
     * the shared buffer and return "".
     */
    public static String prettyPrint(Object o, StringBuffer rc, String indent, boolean multiLine)
    {
        try {
            boolean toplevel = rc == null;
            // Multi-line mode indents each nesting level by three more spaces and ends every value
            // with a newline; single-line mode uses no indent and separates items with ", ".
            String span = multiLine?"   ":"";                                                       // line indent
            String rowSep = multiLine?"\n":"";
            if(rc == null) rc = new StringBuffer();

            // A navigation criteria prints its name and then goes on to print its config spec in
            // the chains below.
            if(o instanceof NavigationCriteria) {
                rc.append(indent + "NavCriteria name=" + ((NavigationCriteria)o).getName());
                o = ((NavigationCriteria)o).getConfigSpec();
            }

            if(o == null) rc.append(indent + o);    // null ok
            else if(o instanceof Map) {
                Map map = (Map)o;
                rc.append(indent + "{" + rowSep);
                Iterator it = map.keySet().iterator();
                for(Object key; it.hasNext(); ) {
                    key = it.next();
                    rc.append(indent + span + key + " => ");
                    prettyPrint(map.get(key), rc, indent + span, multiLine);
                    if(!multiLine && it.hasNext()) rc.append(", ");
                }
                rc.append(indent + "}");
            } else if(o instanceof Collection) {
                Collection col = (Collection)o;
                rc.append(indent + "(" + rowSep);
                Iterator it = col.iterator();
                while(it.hasNext()) {
                    prettyPrint(it.next(), rc, indent + span, multiLine);
                    if(!multiLine && it.hasNext()) rc.append(", ");
                }
                rc.append(indent + ")");
            } else if(o instanceof Enumeration) {
                // The enumeration is consumed while printing, so the caller cannot iterate it
                // again afterwards.
                rc.append("Enumeration:" + rowSep);
                for(; ((Enumeration)o).hasMoreElements(); ) {
                    prettyPrint(((Enumeration)o).nextElement(), rc, indent + span, multiLine);
                    if(!multiLine && ((Enumeration)o).hasMoreElements()) rc.append(", ");
                }
            } else if(o.getClass().isArray()) {
                rc.append(indent + "[" + rowSep);
                for(int i = 0, len = Array.getLength(o); i < len; i++) {
                    prettyPrint(Array.get(o, i), rc, indent + span, multiLine);
                    if(!multiLine && i < len - 1) rc.append(", ");
                }
                rc.append(indent + "]");
            } else if(o instanceof Group) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(os);
                ((Group)o).toXML(pw, true, true);
                rc.append(os.toString());
            } else if(o instanceof IeCollection) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(os);
                ((IeCollection)o).toXML(pw);
                rc.append(os.toString());
            } else if(o instanceof Element) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(os);
                ((Element)o).toXML(pw, true);
                rc.append(os.toString());
            } else if(o instanceof ObjectToObjectLink) {
                // Each role object is printed on its own single line, with a separate buffer, so
                // the link fits on one line.
                rc.append(indent + o + "   (" + prettyPrint(((ObjectToObjectLink)o).getRoleAObject(), false) + " <-> " + prettyPrint(((ObjectToObjectLink)o).getRoleBObject(), false) + ")");
            } else if(o instanceof Throwable) {   // includes: Exception
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ((Throwable)o).printStackTrace(new PrintStream(os));
                rc.append(os.toString());
            } else if(o instanceof Eff) {
                EffRange er = ((Eff)o).getRange();
                // The regex strips the package from the class name; an open-ended range prints
                // "<OPEN>" as its end.
                rc.append(indent + o.getClass().getName().replaceFirst(".*\\.", "") + " against " + ((Eff)o).getEffContext() + " from " + er.getStart().toString().trim() + " to " + nn(er.getEnd(), " <OPEN>").trim());
            } else if(o instanceof WTDocumentStandardConfigSpec) {
                WTDocumentStandardConfigSpec cs = ((WTDocumentStandardConfigSpec)o);
                rc.append(indent + "WTDocumentStandardConfigSpec state=" + cs.getLifeCycleState() + " include WIP=" + cs.isWorkingIncluded());
            } else if(o instanceof WTDocumentConfigSpec) {
                WTDocumentStandardConfigSpec cs = ((WTDocumentConfigSpec)o).getStandard();
                if(cs == null) rc.append(indent + "WTDocumentConfigSpec getStandard NULL");
                else {
                    rc.append(indent + "WTDocumentConfigSpec getStandard: " + prettyPrint(cs, false));
                }
            } else if(o instanceof WTPartStandardConfigSpec) {
                WTPartStandardConfigSpec cs = ((WTPartStandardConfigSpec)o);
                rc.append(indent + "WTPartStandardConfigSpec state=" + cs.getLifeCycleState() + " view=" + ((cs.getView() == null)?"":cs.getView().getName()) + " include WIP=" + cs.isWorkingIncluded());
            } else if(o instanceof WTPartBaselineConfigSpec) {
                Baseline bl = ((WTPartBaselineConfigSpec)o).getBaseline();
                // A managed baseline is shown by name and any other baseline by its OR string.
                rc.append(indent + "WTPartBaselineConfigSpec baseline=" + (bl instanceof ManagedBaseline?((ManagedBaseline)bl).getName():getOR(bl)));
            } else if(o instanceof ProcessingQueue) {
                ProcessingQueue pq = (ProcessingQueue)o;
                rc.append(indent + "ProcessingQueue=" + pq.getName() + " status=" + pq.getQueueState() + " ready entries=" + ((QueryResult)ListAll.callMOnO(pq, "getReadyEntries", false)).size());
            } else if(o instanceof WTObject) {
                try {
                    // On the server, or for classes without "workflow" in their name, the object
                    // is re-read by its OR id before getting its display identifier; otherwise the
                    // identifier is fetched through ListAll.callMOnO. Any failure prints the OR id
                    // together with the exception.
                    if(RemoteMethodServer.ServerFlag || o.getClass().getName().indexOf("workflow") == -1) {
                        rc.append(indent + ((WTObject)(objFromObid(getOR(o)))).getDisplayIdentifier());
                    } else {
                        rc.append(indent + ListAll.callMOnO(o, "getDisplayIdentifier"));
                    }
                }
                catch(Exception e) {
                    rc.append(indent + getOR(o) + " (" + e + ")");
                }
                // Iterated objects add their iteration and whether it is the latest; workables add
                // "wrk", "c/o" or "c/i" for their checkout status.
                if(o instanceof Iterated) rc.append("." + ((Iterated)o).getIterationIdentifier().getValue() + " latest=" + VersionControlHelper.isLatestIteration((Iterated)o));
                try {
                    if(o instanceof Workable) {
                        if(WorkInProgressHelper.isCheckedOut((Workable)o)) {
                            rc.append(" " + (WorkInProgressHelper.isWorkingCopy((Workable)o)?"wrk":"c/o"));
                        } else {
                            rc.append(" c/i");
                        }
                    }
                }
                catch(Exception e)   { rc.append(" ERR: " + e); }
                if(o instanceof RevisionControlled) rc.append(" state=" + ((RevisionControlled)o).getLifeCycleState());
                // An object that has no identifier yet prints "???" in place of its id.
                if(o instanceof Persistable) rc.append(" OR:" + o.getClass().getName() + ":" + (PersistenceHelper.getObjectIdentifier((Persistable)o) == null?"???":"" + PersistenceHelper.getObjectIdentifier((Persistable)o).getId()));
            } else if(o.toString().startsWith("org.exolab.jms.message")) {
                // Objects whose toString begins with that prefix are dumped through ListAll at
                // depth 3 into the buffer.
                ListAll na = new ListAll(3);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                na.setPrintStream(new PrintStream(os));
                na.dumpObj(o, true, true);                                         // descend both
                rc.append(os.toString());
            } else if(o instanceof NmCommandBean) {
                NmCommandBean nmcb = (NmCommandBean)o;
                rc.append("NmCommandBean: ");
                if(multiLine) rc.append("\n");
                // Each changed-value collection of the bean is printed through a separate
                // top-level call, so each starts a fresh buffer.
                rc.append("getChangedComboBox: " + prettyPrint(nmcb.getChangedComboBox(), multiLine));
                rc.append("getChangedRadio: " + prettyPrint(nmcb.getChangedRadio(), multiLine));
                rc.append("getChangedText: " + prettyPrint(nmcb.getChangedText(), multiLine));
                rc.append("getChangedTextArea: " + prettyPrint(nmcb.getChangedTextArea(), multiLine));
                rc.append("getChecked: " + prettyPrint(nmcb.getChecked(), multiLine));
            } else if(o instanceof TypeInstance) {
                TypeInstance ti = (TypeInstance)o;
                AttributeIdentifier[] att = ((AttributeContainer)ti).getAttributeIdentifiers();
                rc.append(indent + "TI: " + ti.getIdentifier().toExternalForm());
                if(multiLine) rc.append("\n");
                for(int i = 0; i < att.length; i++) {
                    rc.append(indent + "   AI: " + att[i].toExternalForm() + " -> " + ti.getInternal(att[i]));
                    if(multiLine) rc.append("\n");
                }
            } else {
                rc.append(indent + o.toString());
                if(multiLine) rc.append(" (" + o.getClass().getName() + ")");
            }

            if(multiLine) rc.append("\n");
            // Nested calls return "" because the caller already holds the buffer they appended to.
            return toplevel?rc.toString():"";
        }
        catch(Throwable e) {
            // Any Throwable during printing is logged and turned into a "pp: sorry - " text
            // instead of being thrown.
            logger.info("prettyprint: exception on " + o.getClass().getName() + ":" + e);
            logException(logger, e);
            return "pp: sorry - " + e;
        }
    }

    /* converts a FORM hashtable into a group  */
    public static Group hash2ParamGroup(Hashtable form, Hashtable addFormData, String groupName)
    {
        // Flattens addFormData into one multi-valued "param" att, one "key=value" per entry and
        // one per element of a Vector value. For example {a=1, b=[x, y]} gives "a=1", "b=x" and
        // "b=y", in unspecified order. The att is put into form under "param", changing the
        // caller's table, and form then becomes a one-row group.
        String key = null;
        Att param = new Att("param");
        Object o = null;
        if(addFormData != null) {
            for(Enumeration addEn = addFormData.keys(); addEn.hasMoreElements(); ) {
                key = (String)addEn.nextElement();
                if(!((o = addFormData.get(key)) instanceof Vector)) param.addValue(key + "=" + o);
                else {                 // one param value per vector entry
                    Vector aVector = (Vector)o;
                    int nv = aVector.size();
                    for(int i = 0; i < nv; i++) {
                        param.addValue(key + "=" + aVector.get(i));
                    }
                }
            }
            // Only done when extra data was given, so without it form is left untouched.
            form.put("param", param);
        }
        return hash2Group(form, groupName);
    }

    /* wrapper for logger Groups */
    public static void logGroup(Logger aLogger, Group g, String m)
    {
        // The label is logged at debug level before the group itself.
        aLogger.debug("logGroup: " + m);
        logGroup(aLogger, g);
    }

    /* wrapper for logger Groups */
    public static void logGroup(Logger aLogger, Group g)
    {
        // Returns before serializing the group, so no XML is built unless debug logging is on.
        if(!aLogger.isDebugEnabled()) return;
        if(g == null) {
            aLogger.debug("logGroup: g=null");
            return;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        g.toXML(new PrintWriter(os), true, true);
        aLogger.debug(os.toString());
    }   // end logGroup(g)

    /* wrapper for logger element */
    public static void logElement(Logger aLogger, Element e)
    {
        // Skips the XML serialization unless debug logging is on.
        if(!aLogger.isDebugEnabled()) return;
        if(e == null) {
            aLogger.debug("logGroup: e=null");
            return;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        e.toXML(new PrintWriter(os), true);
        aLogger.debug(os.toString());
    }   // end logElement(g)

    /**
    * helper to merge additional atts from a lookup table group to an existing group
    * useful for callTask invocations.
    * strategy:
    - store all rows from the merge-from group into a new internal storage
    - redo all rows from the given group and attempt to find old key values
    - use those values to add new atts (all must be strings)
    **/

    public static void mergeSelectedAtts(Group g, String mainKey,
        Group lookupGroup, String lookupKey, String[] retrievalAtts)
        throws IEException
    {
        // Adds the listed atts from lookupGroup into every row of g, matching g's mainKey value
        // with lookupKey. Example: g row {id=7}, lookup rows {key=7, color=red}, atts {"color"}
        // gives {id=7, color=red}. Existing atts of that name are replaced, a missing lookup value
        // becomes "", and a row of g without a match throws IEException.
        if(g == null) throw new IEException("group to merge in must not be null");
        if(lookupGroup == null) throw new IEException("group to merge from must not be null");

        if(mainKey == null || mainKey.equals("")) throw new IEException("lookup key from receiving group must not be null or empty");
        if(lookupKey == null || lookupKey.equals("")) throw new IEException("lookup key from source group must not be null or empty");
        if(retrievalAtts == null || retrievalAtts.length == 0) throw new IEException("need at least one attribute name to merge");

        for(int i = 0; i < retrievalAtts.length; i++) {
            if(retrievalAtts[i] == null || retrievalAtts[i].equals("")) throw new IEException("names of atts to merge must not be null or empty");
        }

        // Rows are read without lowercasing, so lookupKey must match the att name's case exactly.
        Hashtable[] aHash = group2HashArray(lookupGroup);
        Hashtable hh = new Hashtable();

        for(int i = 0; i < aHash.length; i++) {
            Hashtable h = aHash[i];
            String keystring = null;
            // A lookup row without the key att throws; when key values repeat, the last row wins.
            // Row numbers in this message start at 0, those in the one below at 1.
            if((keystring = (String)h.get(lookupKey)) == null) throw new IEException("row " + i + " of merge-in group \"" + lookupGroup.getName() + "\" misses key " + lookupKey);
            hh.put(keystring, h);
        }

        Element e = null;
        int ne = g.getElementCount();
        for(int i = 0; i < ne; i++) {
            e = g.getElementAt(i);
            String key = nn(e.getValue(mainKey));
            Hashtable h = null;
            if((h = (Hashtable)hh.get(key)) == null) throw new IEException("row " + (i + 1) + ": match value \"" + key + "\" in receiving group \"" + g.getName() + "\" not found in merge group \"" + lookupGroup.getName() + "\"");
            for(int j = 0; j < retrievalAtts.length; j++) {
                if(e.getAtt(retrievalAtts[j]) != null) e.removeAtt(retrievalAtts[j]);
                e.addAtt(new Att(retrievalAtts[j], nn(h.get(retrievalAtts[j]))));
            }   // for j
        }   // for i
    }   // mergeSelectedAtts()


    /* returns true if all rows have the same value in att <attName>. Returns also true, if less than 2 rows exist
    The test is done on a string level
    **/
    public static boolean isValUnique(Group g, String attName)
    {
        int ne = 0;
        String val1 = null;
        // Compares values as strings through nn, so a missing att and "" count as equal; for
        // example values "A", "A", null give false, and "", null give true.
        if(g == null || (ne = g.getElementCount()) < 2) return true;
        val1 = nn(g.getAttributeValue(0, attName));
        for(int i = 1; i < ne; i++) {
            if(!nn(g.getAttributeValue(i, attName)).equals(val1)) return false;
        }
        return true;
    }   // isValUnique(g, attName)

    /* for all listed atts namedin array, if float, converts into integer values
    * Ignores empty and non-numeric values; null is allowed for g.  */
    public static void formatFloatToInt(Group g, String[] attNames)
    {
        // Truncates each parsable listed value toward zero and writes it back as text, so "3.9"
        // becomes "3" and "-2.5" becomes "-2". Values beyond the int range are clamped by the Java
        // cast. Empty and non-numeric values stay as they are.
        if(g == null) return;
        String val = null;
        int nR = g.getElementCount();
        for(int j = 0; j < nR; j++) {
            String aVal = null;
            for(int i = 0, aLen = attNames.length; i < aLen; i++) {
                if((val = nn(g.getAttributeValue(j, attNames[i]))).equals("")) continue;
                try {
                    aVal = "" + (int)(Double.parseDouble(val));
                    g.setAttributeValue(j, attNames[i], aVal);
                }
                catch(Exception ex) {} // silently ignore
            }   // for i
        }   // for j
    }

    /* tells whether the given role of a link class is a master, by inspecting its new<Class> factory method */
    public static boolean isRoleMaster(String className, int roleOrdinal) throws WTException
    {
        // Returns the cached flags when the table already holds an entry for this class.
        boolean rc[] = (boolean[])linkRoles.get(className);  // cached ?
        if(rc != null) return rc[roleOrdinal];

        try {
            boolean rcRet[] = new boolean[2];
            Class aC;
            aC = Class.forName(className);
            // Builds the factory method name from the simple class name, for example
            // "wt.part.WTPartUsageLink" gives "newWTPartUsageLink".
            String newConstr = "new" + className.replaceFirst(".*\\.", "");
            Method[] methods = aC.getDeclaredMethods();
            for(int i = 0; i < methods.length; i++) {
                if(methods[i].getName().equals(newConstr)) {
                    Class[] params = methods[i].getParameterTypes();
                    if(params.length == 2) {
                        // Each parameter type is instantiated through its no-argument constructor
                        // and tested against Mastered, so role types need a public no-argument
                        // constructor. Without a matching two-parameter method, both roles read
                        // false.
                        rcRet[0] = (params[0].newInstance() instanceof Mastered);
                        rcRet[1] = (params[1].newInstance() instanceof Mastered);
                        break;
                    }
                }
            }
            return rcRet[roleOrdinal];
        }
        catch(Exception e) {
            // Reflection failures, and a roleOrdinal other than 0 or 1, come back as WTException.
            throw new WTException(e);
        }
    }   // end isRoleMaster

    /**
    unescapes XML protected ampersand, <> and quotes.
    */
    public static String unescapeXML(Object o)
    {
        // Only these four entities are turned back into characters; numeric references such as
        // those escapeXML writes for tab, CR and LF stay as they are.
        return nn(o).replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
    }   // unescapeXML

    /**
    escapes XML protected ampersand and other special characters.
    */
    public static String escapeXML(Object o)
    {
        // Replaces only &, ", <, >, CR, LF and tab; for example "a<b & c" gives "a&lt;b &amp; c".
        // A null input gives "".
        char[] ca = nn(o).toCharArray();
        StringBuffer sb = new StringBuffer();
        String aChar = null;
        for(int i = 0; i < ca.length; i++) {
            // The bound check keeps the index inside mapXML, since '>' is the highest mapped
            // character.
            if(ca[i] <= 0x3e && (aChar = mapXML[(int)(ca[i])]) != null) sb.append(aChar);
            else sb.append(ca[i]); // just do it
        }
        return sb.toString();
    }   // escapeXML

    /* for a short obid like OR:aClassname:oneid, returns the object from DB */
    public static Persistable objFromObid(Object obid) throws WTException
    {
        // Accepts any object whose text contains an obid, shortening it first; text without one
        // throws WTException.
        return RF.getReference(shortObid(obid.toString())).getObject();
    }

    /* for a short obid like OR:aClassname:oneid, returns a workable.
     **/
    public static Workable wrkObjFromObid(Object obid) throws WTException
    {
        // If the object is checked out and is not itself the working copy, the working copy is
        // returned instead; otherwise the object is returned as it is.
        Workable w = (Workable)RF.getReference(shortObid(obid.toString())).getObject();
        if(!WorkInProgressHelper.isCheckedOut(w)) return w;             // that simple
        if(WorkInProgressHelper.isWorkingCopy(w)) return w;
        return WorkInProgressHelper.service.workingCopyOf(w);
    }

    /** - for a short obid like OR:aClassname:oneid (or an object), returns the latest version;
    * if that is checked out, its working copy is returned.
    */

    public static Workable latestVersionWrkObjFromObid(Object obid) throws WTException
    {
        Workable wo = null;
        // Accepts an obid string, a master or an iterated object; a String is resolved first, and
        // any other type fails on the cast to Iterated.
        if(obid == null) return null;
        if(obid instanceof String) obid = RF.getReference(shortObid(obid.toString())).getObject();  // allow obids or objects as param
        logger.debug("in=" + getOR(obid));
        if(obid instanceof Master) {
            // Relies on allVersionsOf listing the latest version first.
            wo = (Workable)(VersionControlHelper.service.allVersionsOf((Master)obid)).nextElement();      // 1st is latest rev
        } else {
            wo = (Workable)(VersionControlHelper.service.allVersionsOf(((Iterated)obid).getMaster())).nextElement();      // 1st is latest rev
        }
        // A checked-out original is swapped for its working copy, so callers always get the
        // editable object when one exists.
        if(WorkInProgressHelper.isCheckedOut(wo) && !WorkInProgressHelper.isWorkingCopy(wo)) wo = WorkInProgressHelper.service.workingCopyOf(wo);
        logger.debug("latest version=" + getOR(wo));
        return wo;
    }   // end latestVersionWrkObjFromObid

    /* deserializes an object from a file and prettyPrints it */
    public static void deser(String[] args) throws Exception
    {
        // Reads a serialized object from the file named in args[1] and prints its class and
        // prettyPrint form.
        Object o = f2o(args[1]);
        System.out.println("obj=" + o + " type=" + o.getClass().getName());
        System.out.println(prettyPrint(o));
    }

    /* deserializes an object from a file and dumps it with ListAll; depth is taken from the option (-dl<n>) */
    public static void deserLA(String[] args) throws Exception
    {
        Object o = f2o(args[1]);
        System.out.println("obj=" + o + " type=" + o.getClass().getName());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream myOut = new PrintStream(os);
        // Takes the depth from the option's digits, for example "-dl5" gives 5; plain "-dl" has no
        // digits, so the text stays unchanged and the depth stays 1.
        String logdepth = args[0].replaceFirst("\\D+(\\d+)", "$1");
        int ld = 1;
        if(logdepth.equals(args[0])) ld = 1;
        else ld = Integer.parseInt(logdepth);
        ListAll na = new ListAll(ld);
        na.setPrintStream(myOut);
        na.dumpObj(o, true, true);
        System.out.println(os.toString());
    }

    /* deserializes a base64-encoded exception, given directly or as the latest one found in a file */
    public static void deserex(String[] args) throws Exception
    {
        // Joins all remaining arguments, so a base64 string split across several command-line
        // words is rebuilt.
        String ess = args[1];
        for(int i = 2; i < args.length; i++) {
            ess += args[i];
        }

        // check <ess> - if exists
        String classname = " ";
        // If the joined text names an existing file, every line is scanned and the last matching
        // line wins, giving both the payload and the tag name to print.
        if((new File(ess)).exists()) {
            FileInputStream fis = new FileInputStream(ess);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            ess = null;
            Matcher m = null;
            while((line = br.readLine()) != null) {
                if((m = exc.matcher(line)).matches()) {
                    ess = m.replaceFirst("$2");
                    classname = " " + m.group(1);
                    logger.debug("e for " + classname + " is " + ess);
                }
            }   // while
            br.close();
        }   // if file

        // Only a file without any matching line ends here, since a direct argument is never null.
        if(ess == null) {
            System.out.println("no match for " + exc.pattern() + " found in file!");
            return;
        }

        // Decodes base64 and then Java-deserializes; exceptions print their stack trace, and
        // anything else is shown with prettyPrint.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(ess.getBytes())));
        Object o = ois.readObject();
        ois.close();
        System.out.println("got" + classname + ": " + o);
        if(o instanceof Exception) ((Exception)o).printStackTrace();
        else System.out.println(prettyPrint(o));
    }

    public static void logException(Logger aLogger, Throwable e)
    {
        // Logs the stack trace, then follows the nested throwables of WTException and IEException,
        // logging each, and finally logs the getCause chain of the last one reached, by calling
        // itself for every cause.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream os1 = new PrintStream(os);
        e.printStackTrace(os1);
        logger.debug("Exception stacktrace is: \n" + os.toString());
        while((e instanceof WTException) || (e instanceof IEException)) {
            if(e instanceof WTException) e = ((WTException)e).getNestedThrowable();
            else e = ((IEException)e).getNestedThrowable();
            if(e == null) break;
            os = new ByteArrayOutputStream();
            os1 = new PrintStream(os);
            e.printStackTrace(os1);
            logger.debug("Nested Exception stacktrace is: \n" + os.toString());
        }

        // nested<Cause>
        if(e != null) {
            Throwable ec = e.getCause();
            while(ec != null) {
                logger.debug("getCause() nested:");
                logException(logger, ec);
                ec = ec instanceof Exception?ec.getCause():null;   // would be falseley getRootCause
            }
        }
    }   // -- end logException(e)

    /***
    * helper method to return an OR-style identifier for a TC input (which might be Ref, Persistable, obid
    **/
    public static String getOR(Persistable p)
    {
        return getOR((Object)p);
    }   // -- getOR(p)

    /* getOR for Objects */
    public static String getOR(Object o)
    {
        // A null input gives a fixed "XX:" marker instead of throwing, so log lines can print it
        // directly.
        if(o == null) return "XX:loser.passes.Null:NNN";
        // References are resolved to their object first, so a reference and its target print the
        // same.
        if(o instanceof WTReference) o = ((WTReference)o).getObject();
        // Non-persistable objects print as "XX:<class>:NNN", unsaved persistables as
        // "OR:<class>:???", and saved ones with their numeric id.
        if(!(o instanceof Persistable)) return "XX:" + o.getClass().getName() + ":NNN";
        else if(PersistenceHelper.isPersistent(o)) {
            return "OR:" + o.getClass().getName() + ":" + PersistenceHelper.getObjectIdentifier((Persistable)o).getId();
        } else return "OR:" + o.getClass().getName() + ":???";
    }

    /* equivalent to unix rm -R */
    public static boolean rmDashR(String fn)
    {
        // Deletes the path named by fn, recursing into directories.
        return rmDashR(new File(fn));
    }

    public static boolean rmDashR(File f)
    {
        // Deletes depth first and stops at the first failure, returning false and leaving what was
        // not yet deleted in place; a missing path also returns false.
        if(!f.exists()) return false;
        if(f.isFile()) return f.delete();
        if(!f.isDirectory()) return false;  // not a file type
        File[] file = f.listFiles();
        for(int i = 0; i < file.length; i++) if(!rmDashR(file[i])) return false;
        return f.delete();
    }

    // delete Objects ---------------------------------------------------------------------------
    public static void delete(String[] obids) throws Exception
    {

        // Runs in this JVM on the method server and otherwise invokes _delete remotely by name, so
        // _delete must stay public and static.
        if(RemoteMethodServer.ServerFlag) { _delete(obids); }
        else
          RemoteMethodServer.getDefault().invoke("_delete", CLASSNAME, null, new Class[] {String[].class}, new Object[] {obids});
    }

    public static void _delete(String[] obids) throws Exception
    {
        // Removes each object found by obid; null entries are skipped and repeated obids are
        // reported and removed only once. A lookup or removal failure throws and stops the loop,
        // leaving earlier objects removed.
        Object o = null;
        Hashtable deletedObjs = new Hashtable();
        for(int i = 0; i < obids.length; i++) {
            System.out.println("ToolUtils._delete: " + obids[i]);
            if(obids[i] == null) continue;
            if(deletedObjs.get(obids[i]) != null) {
                System.out.println("dup elem during delete: " + obids[i]);
            } else {
                o = objFromObid(obids[i]);
                PersistenceServerHelper.manager.remove((Persistable)o);
                deletedObjs.put(obids[i], o);
            }
        }
    }

    /* analyzes a task result group and returns the error text */
    public static String extractMessage(Group g)
    {
        // Looks for the error in this order: an exception-object att in row 0, then the group's
        // exception meta, then an exception-message att; exceptions found are logged and reduced
        // with innerMessage. This reads the "error" group that callTask builds.
        Object o = null;

        if((o = g.getAttributeValue(0, "exception-object")) != null && o instanceof Exception) {
            logException(logger, (Exception)o);
            return innerMessage((Exception)o);
        }

        IeMeta mm = null;
        if((mm = g.getGroup().getMeta("com.infoengine.exceptionObject")) != null && (o = mm.getValue()) instanceof Exception) {
            logException(logger, (Exception)o);
            return innerMessage((Exception)o);
        }

        // With no usable message, the returned text names the group instead.
        if((o = g.getAttributeValue(0, "exception-message")) == null || o.equals("")) return "no error message found in group: " + g.getName();
        return o.toString();
    }   // end extractMessage(Exception)

    /* goes down the stack of Exception to find likely user message */
    public static String innerMessage(Throwable e)
    {
        // Walks down the nested throwables of WTException and IEException, and the getCause chain
        // for other types, keeping the last non-empty message. A message of the form "Resource
        // bundle/Message key = bundle/key" is then replaced by that localized text, prefixed with
        // "localized: ".
        String msg = e.getMessage();
        if(msg == null) msg = e.toString();
        String msg1 = null;
        logger.debug("innerMessage: raw=" + msg);
        while(e instanceof Throwable) {
            if(e instanceof WTException) e = ((WTException)e).getNestedThrowable();
            else if(e instanceof IEException) e = ((IEException)e).getNestedThrowable();
            else e = e.getCause();
            if(e == null) { break; }
            if((msg1 = e.getLocalizedMessage()) == null) msg1 = e.getMessage();
            if(!nn(msg1).isEmpty()) msg = msg1;
        }   // while
        if(e != null) {
            logger.debug("e is now " + e.getClass().getName());

            // nested<Cause>
            Throwable ec = e.getCause();
            while(ec != null) {
                msg1 = ec.getLocalizedMessage();
                logger.debug("msg1=" + msg1);
                if(msg1 != null && !msg1.equals("")) msg = msg1;
                ec = ec instanceof Throwable?ec.getCause():null;   // would be falsely getRootCause
            }
        }
        logger.debug("innerMessage: out=" + msg);

        // localized ?
        Matcher matcher = resMsg.matcher(msg);
        if(matcher.find()) {
            // The message is looked up with no insertion arguments.
            msg = "localized: " + WTMessage.getLocalizedMessage(matcher.group(1), matcher.group(2), new Object[0]);
        }
        return msg;
    }   // innerMessage()

    /** two methods for String <-> Serializable conversion (java serialization, base64 encoded)
     */
    public static Object s2o(String s) throws Exception
    {
        // Reverses o2s: base64-decodes the text and Java-deserializes the bytes.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s.getBytes())));
        Object o = ois.readObject();
        ois.close();
        return o;
    }   // -- end s2o

    /**
     * Java-serializes o and base64-encodes the bytes; o must be Serializable, and s2o gives back
     * an equal copy.
     */
    public static String o2s(Object o) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(o);
        oos.close();
        return new String(Base64.encode(bos.toByteArray()));
    }   // -- end o2s

    /**
     * Writes o to file f with Java serialization, replacing the file if it exists; f2o reads it
     * back.
     */
    public static void o2f(Object o, String f) throws Exception
    {
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
        oos.writeObject(o);
        oos.close();
    }   // -- end o2f

    /**
     * Reads one serialized object from f; the finally block closes the stream even when reading
     * fails.
     */
    public static Object f2o(String f) throws Exception
    {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }   // -- end f2o

    /* local helper */
    public static String getRevString(Persistable p)
    {
        // Gives version and iteration as "A.3" for revision-controlled objects, and "" for
        // anything else.
        if(p instanceof RevisionControlled) {
            RevisionControlled rc = (RevisionControlled)p;
            return "" + rc.getVersionIdentifier().getValue() + "." + rc.getIterationIdentifier().getValue();
        }
        else return "";
    }

    /**
    * obtains some general object information (checked out state)
    **/
    public static String objectInfo(Persistable rc)
    {
        // Builds a one-line summary: name and number for parts, documents and their masters; role
        // numbers and revisions for the listed link types (with quantity and unit for usage
        // links); user name and identity for users. The version, state, working-copy marker and OR
        // id are appended after that. For any other type the text starts with "null".
        if(rc == null) return "null";
        String s = null;
        if(rc instanceof WTPart) {
            s = ((WTPart)rc).getName() + " " + ((WTPart)rc).getNumber();
        } else if(rc instanceof EPMDocument) {
            s = ((EPMDocument)rc).getName() + " " + ((EPMDocument)rc).getNumber();
        } else if(rc instanceof WTDocument) {
            s = ((WTDocument)rc).getName() + " " + ((WTDocument)rc).getNumber();
        } else if(rc instanceof WTDocumentMaster) {
            s = ((WTDocumentMaster)rc).getName() + " " + ((WTDocumentMaster)rc).getNumber();
        } else if(rc instanceof EPMDocumentMaster) {
            s = ((EPMDocumentMaster)rc).getName() + " " + ((EPMDocumentMaster)rc).getNumber();
        } else if(rc instanceof WTPartMaster) {
            s = ((WTPartMaster)rc).getName() + " " + ((WTPartMaster)rc).getNumber();
        } else if(rc instanceof EPMDescribeLink) {
            EPMDescribeLink link = ((EPMDescribeLink)rc);
            // The role objects are cast to the types this link is expected to join, so an
            // unexpected role type throws ClassCastException.
            s = "EPMDescribeLink: RoleA: " +
            ((WTPart)link.getRoleAObject()).getNumber() +
            " " +
            getRevString(link.getRoleAObject()) +
            " -> RoleB: " +
            ((EPMDocument)link.getRoleBObject()).getNumber() +
            " " +
            getRevString(link.getRoleBObject());
        } else if(rc instanceof EPMMemberLink) {
            EPMMemberLink link = ((EPMMemberLink)rc);
            s = "EPMMemberLink: RoleA: " +
            ((EPMDocument)link.getRoleAObject()).getNumber() +
            " " +
            getRevString(link.getRoleAObject()) +
            " -> RoleB: " +
            ((EPMDocumentMaster)link.getRoleBObject()).getNumber() +
            " " +
            getRevString(link.getRoleBObject());
        } else if(rc instanceof WTPartUsageLink) {
            WTPartUsageLink link = ((WTPartUsageLink)rc);
            s = "WTPartUsageLink: RoleA: " +
            ((WTPart)link.getRoleAObject()).getNumber() +
            " " +
            getRevString(link.getRoleAObject()) +
            " -> RoleB: " +
            ((WTPartMaster)link.getRoleBObject()).getNumber() +
            " " +
            getRevString(link.getRoleBObject()) +
            " / Quantity = " +
            link.getQuantity().getAmount() +
            " " +
            link.getQuantity().getUnit().getStringValue();
        } else if(rc instanceof EPMBuildRule) {
            EPMBuildRule link = ((EPMBuildRule)rc);
            s = "EPMBuildRule: RoleA: " +
            ((EPMDocument)link.getRoleAObject()).getNumber() +
            " " +
            getRevString(link.getRoleAObject()) +
            " -> RoleB: " +
            ((WTPart)link.getRoleBObject()).getNumber() +
            " " +
            getRevString(link.getRoleBObject());
        } else if(rc instanceof WTUser) {
            WTUser u = (WTUser)rc;
            s = "WTUser: " + u.getName() + " / " + u.getIdentity();
        }

        // lifecyclemanaged
        if(rc instanceof RevisionControlled) {
            try {
                s = s + " " + VersionControlHelper.getVersionIdentifier((RevisionControlled)rc).getValue() + "." + VersionControlHelper.getIterationIdentifier((RevisionControlled)rc).getValue() + " " + ((RevisionControlled)rc).getLifeCycleState();
                if(rc instanceof EPMDocument) {
                    // EPM documents also report their generic and instance flags as "G/I = x/y".
                    s = s + " G/I = " + ((EPMDocument)rc).isGeneric() + "/" + ((EPMDocument)rc).isInstance();
                }
            }
            catch(VersionControlException eve) {
                logger.warn(eve);
            }
        }

        if(rc instanceof Workable) {
            if(WorkInProgressHelper.isWorkingCopy((Workable)rc)) {
                s = s + " [workingCopy]";
            }
        }

        try {
            s = s + " [" + getOR(rc) + "] ";
        } catch(Exception e) {
            logger.warn(e);
        }

        return s;
    }   // objectInfo


    /**
    * like nn(), but escapes (XML semantics) and returns a default value if null or empty
    **/
    /* escape a given object */
    public static String nnx(Object s)
    { return nnx(s, ""); }

    /* escape a given object; returns (2) if empty() */
    public static String nnx(Object s, String nilString)
    {
        // Empty or null input gives nilString unescaped; any other value is XML-escaped.
        String e = nn(s);
        return e.equals("")?nilString:escapeXML(e);
    }

    /**
    * methods which retrieve an WTUser object from a name
    * @param s userName on which search is done.
    * @param tolower compare the lowercased name
    * @return success user Object;  if(n>1) -> "not unique" exception
    **/
    public static wt.org.WTUser getWTUserByName(String s) throws Exception
    { return getWTUserByName(s, false); }

    /**
     * Requires the user to exist.
     */
    public static wt.org.WTUser getWTUserByName(String s, boolean tolower) throws Exception
    { return getWTUserByName(s, tolower, true); }

    /**
     * Exact match rather than substring.
     */
    public static wt.org.WTUser getWTUserByName(String s, boolean tolower, boolean userRequired) throws Exception
    {
        return getWTUserByName(s, tolower, false, userRequired);
    }

    public static wt.org.WTUser getWTUserByName(String s, boolean tolower, boolean contains,
                                                boolean userRequired) throws Exception
    {
        // Searches users by name with LIKE, wrapping the name in % for contains mode and comparing
        // through SQL LOWER when tolower is set. Because LIKE is used even for an exact match, %
        // and _ inside s act as wildcards. No hit gives null, or an exception when userRequired;
        // more than one hit always throws.
        WTUser rc = null;
        try {
            QuerySpec qs = new QuerySpec(WTUser.class);
            if(contains) {
                if(tolower) qs.appendWhere(new SearchCondition(SQLFunction.newSQLFunction("LOWER", new ClassAttribute(WTUser.class, "name")), "LIKE", new ConstantExpression("%" + s.toLowerCase() + "%")));
                else qs.appendWhere(new SearchCondition(WTUser.class, "name", "LIKE", "%" + s + "%"));
            } else {
                if(tolower) qs.appendWhere(new SearchCondition(SQLFunction.newSQLFunction("LOWER", new ClassAttribute(WTUser.class, "name")), "LIKE", new ConstantExpression(s.toLowerCase())));
                else qs.appendWhere(new SearchCondition(WTUser.class, "name", "LIKE", s));
            }
            QueryResult qr = PersistenceHelper.manager.find(qs);
            if(qr != null && qr.size() == 0) {
                if(userRequired) throw new Exception("The user does not exist on the PDMLink system.");
            } else if(qr != null && qr.size() == 1) {
                rc = (WTUser)qr.nextElement();
                logger.debug("getWTUserByName: user ok. user = " + rc.getName());
            } else if(qr != null && qr.size() > 1) {
                throw new Exception("The username \"" + s + "\" is not unique!");
            } else
            {
                throw new Exception("The username \"" + s + "\" is not unique!");
            }
            return rc;
        }
        catch(Exception e) {
            // Every failure is logged and then rethrown unchanged.
            logger.error("getWTUserByName: exception.", e);
            throw e;
        }
    }

    /* finds the EPMDocument, WTDocument or WTPart master with the given number;
     if masterOnly is false, its first iteration is returned instead.
     Outside the method server, the call is done remotely.
     **/
    public static wt.fc.Persistable getWTObjectByNumber(String number, boolean masterOnly) throws wt.util.WTException, RemoteException, InvocationTargetException
    {
        // On the server, looks the number up in uppercase through direct SQL in the EPM document,
        // document and part master tables, where each table may hold at most one match. Exactly
        // one master overall is returned, or, with masterOnly false, the first element of
        // allIterationsOf. Several masters throw, none gives null. Off the server the same method
        // runs remotely.
        Persistable rc = null;
        if(SERVER) {
            Vector masterObids = new Vector();
            String ni = number.toUpperCase();
            logger.debug("getWTObjectByNumber: querying for objects with number = " + ni);
            String epmObid = null;
            Connection conn = null;
            try {
                conn = dbConnect();
                PreparedStatement sm = conn.prepareStatement("SELECT classnameA2A2, idA2A2 from EPMDocumentMaster em WHERE em.documentNumber=?");
                sm.setString(1, ni);
                ResultSet rs = sm.executeQuery();
                if(rs != null) {
                    // Builds "class:id" without an OR prefix; objFromObid still resolves it
                    // because shortObid retries with "OR:" added.
                    if(rs.next()) epmObid = rs.getString(1) + ":" + rs.getString(2);
                    if(rs.next()) throw new Exception("number is not unique for epmdoc!");
                }
                if(epmObid != null) masterObids.add(epmObid);
                String docObid = null;
                sm = conn.prepareStatement("SELECT classnameA2A2, idA2A2 from WTDocumentMaster dm WHERE dm.WTDocumentNumber=?");
                sm.setString(1, ni);
                rs = sm.executeQuery();
                if(rs != null) {
                    if(rs.next()) docObid = rs.getString(1) + ":" + rs.getString(2);
                    if(rs.next()) throw new Exception("number is not unique for wtdoc!");
                }
                if(docObid != null) masterObids.add(docObid);
                String partObid = null;
                sm = conn.prepareStatement("SELECT classnameA2A2, idA2A2 from WTPartMaster pm WHERE pm.WTPartNumber=?");
                sm.setString(1, ni);
                rs = sm.executeQuery();
                if(rs != null) {
                    if(rs.next()) partObid = rs.getString(1) + ":" + rs.getString(2);
                    if(rs.next()) throw new Exception("number is not unique for wtpart!");
                }
                if(partObid != null) masterObids.add(partObid);
                conn.close();
            }
            catch(Exception e) {
                logger.error("getWTObjectByNumber: exception = " + e);
                // closing the connection also closes its statements and result sets
                try { if(conn != null) conn.close(); } catch(Exception e1) { }
                throw new WTException(e);
            }

            if(masterObids == null) rc = null;
            else if(masterObids.size() == 1) {
                // we have exactly one object: either master or iterations.
                rc = (Mastered)(objFromObid((String)masterObids.get(0)));
                // With masterOnly false, the first iteration returned is used, and a master
                // without iterations gives null.
                if(!masterOnly) {
                    QueryResult iRc = VersionControlHelper.service.allIterationsOf((Mastered)rc);
                    if(iRc != null && iRc.size() > 0) {
                        rc = (Persistable)(iRc.nextElement());
                    } else rc = null;
                }       // !masterOnly
            }                        // one object
            else if(masterObids.size() > 1) {
                logger.error("getWTObjectByNumber: objNumber is not unique! Found nr of masters = " + masterObids.size());
                throw new WTException("objnumber not unique!");
            } else if(masterObids.size() == 0) {
                logger.info("getWTObjectByNumber: objNumber not found. invalid number or obj does not exist.");
            } else {
                logger.error("getWTObjectByNumber: unknown error occured.");
            }

            return rc;
        } else {                  //  no local objects -> remote call
            // The boolean is autoboxed for invoke, and the parameter type boolean.class selects
            // this same method on the server.
            return (Persistable)RMS.invoke("getWTObjectByNumber", CLASSNAME, null,
                                           new Class[] {String.class, boolean.class}, new Object[] {number, masterOnly});
        }
    }   // end getWTObjectByNumber(number)

    /* obtains rmi jmx conn string of the server manager */
    public static String jmxConn() throws Exception
    {
        // Reads the server manager's JMX connection details and returns its local JMX URL; the
        // main "-j" option prints it.
        return ((JmxConnectInfo)RemoteServerManager.getDefault().getInfo().jmxConnectInfo).getLocalJmxUrl();
    }
}
