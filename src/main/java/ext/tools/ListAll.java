/*
 * Finds, prints, dumps or deletes persisted objects of one class, and can serve as a command-line
 * tool or be embedded with a caller-supplied output stream. The class may be given as a dotted
 * name, as a file path, or as a short name looked up in a registry of jar entries cached on disk.
 * Each object from a paged query can be filtered by calling a getter and matching its result
 * against a regex. The dump path (orefInfo, then dumpObj) calls every public no-argument getter,
 * can recurse into returned objects, and adds links, IBAs, effectivities, processes and workflow
 * flags. Getters that throw locally are recorded as class:method keys in a serialized static set
 * and from then on are called through the method server. The public static underscore-prefixed
 * methods hold the server-side work, and their wrappers call them directly when already running in
 * the server.
 */
package ext.tools;

import com.lorlevik.core.lwc.server.LWCColumnAllocation;
import com.lorlevik.core.lwc.server.LWCFlexAttDefinition;
import com.lorlevik.core.lwc.server.LWCIBAAttDefinition;
import com.lorlevik.core.lwc.server.LWCPropertyValue;
import com.lorlevik.core.meta.server.impl.LogicalIdentifierMapEntry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import wt.adapter.BasicWebjectDelegate;
import wt.eff.Eff;
import wt.eff.EffChangeAudit;
import wt.eff.EffGroup;
import wt.eff.EffGroupAssistant;
import wt.eff.EffHelper;
import wt.eff.EffManagedVersion;
import wt.eff.EffRange;
import wt.enterprise.Master;
import wt.enterprise.RevisionControlled;
import wt.fc.BinaryLink;
import wt.fc.Link;
import wt.fc.ObjectToObjectLink;
import wt.fc.PagingQueryResult;
import wt.fc.PagingSessionHelper;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTObject;
import wt.fc.collections.WTHashSet;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.AbstractContextualValueDefaultView;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.ReferenceValueDefaultView;
import wt.iba.value.litevalue.TimestampValueDefaultView;
import wt.iba.value.litevalue.UnitValueDefaultView;
import wt.iba.value.service.IBAValueHelper;
import wt.inf.container.WTContained;
import wt.method.RemoteMethodServer;
import wt.occurrence.OccurrenceHelper;
import wt.occurrence.OccurrenceableLink;
import wt.occurrence.PathOccurrenceContext;
import wt.occurrence.PathOccurrenceData;
import wt.occurrence.PathOccurrenceDataMaster;
import wt.occurrence.PathOccurrenceUserIBAs;
import wt.org.WTUser;
import wt.part.PartPathOccurrence;
import wt.part.PartUsesOccurrence;
import wt.part.Quantity;
import wt.part.WTPartUsageLink;
import wt.pom.PersistentObjectManager;
import wt.pom.Transaction;
import wt.query.ConstantExpression;
import wt.query.OrderBy;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.representation.Representable;
import wt.representation.Representation;
import wt.representation.RepresentationHelper;
import wt.session.SessionServerHelper;
import wt.type.TypeDefinitionReference;
import wt.type.Typed;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTContext;
import wt.util.WTException;
import wt.util.WTProperties;
import wt.vc.Iterated;
import wt.vc.IterationInfo;
import wt.vc.Mastered;
import wt.vc.ObjectToVersionLink;
import wt.vc.VersionControlHelper;
import wt.vc.VersionToObjectLink;
import wt.vc.VersionToVersionLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;
import wt.workflow.engine.WfEngineHelper;
import wt.workflow.engine.WfExecutionObject;
import wt.workflow.engine.WfProcess;

/**
 * RemoteAccess lets the public static methods below be invoked by name through
 * RemoteMethodServer.invoke, which every remote wrapper in this class relies on.
 */
public class ListAll implements wt.method.RemoteAccess
{
  public final static String CVSVersion="$Header: /usr/local/cvsroot/PROJ/src/ext/tools/ListAll.java,v 1.27 2007/12/02 15:34:12 jdoe Exp $";
  /**
   * MAJOR and MINOR are only printed at the end of the usage text.
   */
  public final static int MAJOR=1;
  public final static int MINOR=137;

  private static Logger logger = Logger.getLogger("ext.tools.ListAll");
	/**
	 * Grows by three spaces for each dumpObj level and is put back when that level returns,
	 * including on the error paths, so nested getter output lines up under its parent.
	 */
	String indent="";
	boolean classverbose=false;
	boolean verbose=false;
  boolean verbosePlus=false;
	/**
	 * Reference strings of objects this instance has already dumped. It is never cleared, so a
	 * second dump of the same object through the same ListAll instance prints only "...".
	 */
	Hashtable objSeen=null;
	/**
	 * A value is a String when the short name is unique across all jars, or a Set of fully
	 * qualified names when several classes share it.
	 */
	Map<String,Object> classRegistry=null; // partname -> package.partname
	WTProperties wtproperties=null;
	/**
	 * Created lazily, either by -f/-F or by the first wrapper that needs to reach the method
	 * server; shared by all instances.
	 */
	static RemoteMethodServer rms=null;
	/**
	 * Passed negated as the descending flag of the id ordering, so by default the highest ids
	 * (newest objects) come first and -j reverses that.
	 */
	boolean sortDown=false;
  private static ReferenceFactory RF=null;

  private static Pattern dashdigits = null;
  private static Pattern matchWord = null;

  private boolean noAuth=false;
  private boolean rollback=false;
  private boolean rollup=false;
  /**
   * Set only with -VV; its return value identifies a version series, so only the first object per
   * value is printed.
   */
  private java.lang.reflect.Method vvMethod=null;
  private String vvMethodName="number";

  /**
   * Cleared by any +X argument; after that only the sections whose print flag was set by a letter
   * of that argument are dumped.
   */
  private boolean printAll=true;
  private boolean printIbas=false;
  private boolean printProcesses=false;
  private boolean printEffs=false;
  private boolean printGetters=false;
  private boolean printLinks=false;
  private boolean printPIBAs=false;
  private boolean printType=false;
  private boolean printViewables=false;
  private boolean printStdAtts=false;
  private boolean printWFFlags=false;

  /**
   * Gate for every deletion path; read from the local property ext.tools.ListAll.delete in the
   * constructor.
   */
  private boolean mayDelete=false;
  /**
   * With -D, matches are collected and deleted in one multi-object call instead of one delete per
   * object; useSetSize and maxSetSize split that call into chunks.
   */
  private boolean useSet=false;
  private boolean useSetSize=false;
  private int maxSetSize=10000;
  /**
   * Maximum recursion depth for dumpObj. With the default 1, the top object and one level of
   * returned objects are dumped: nested goes 0 to 1 to 2, and the third call sees 1 < 2 and
   * returns.
   */
  private int nest=1;
	private int nested=0;
  /**
   * Effectively unlimited by default; -z lowers it to 500 or to the given count. The cap applies
   * to all four link kinds together, not to each kind.
   */
  private int maxlinks=999999;

  private static String nl=System.getProperty("line.separator");

  /**
   * class:method keys whose local invocation threw an InvocationTargetException or, for
   * getDisplayIdentifier, an Exception. They are persisted to serverMethodsFile so later runs go
   * straight to the method server.
   */
  private static HashSet serverMethods=null;

  // classes whose getDisplayIdentifier raised an Error; called via the method server for this session only
	private static HashSet tempServerMethods=new HashSet();
  /**
   * Keys in the same class:method form that are never invoked; the output shows a placeholder
   * instead.
   */
  private static Hashtable dontCall=new Hashtable();

  private static String serverMethodsFile=null;
  private static String codebase=null;
  private static String wtHome=null;

  private PrintStream printStream=null;

  // if true roleBObjects will be rendered as links in verbose mode
  // whatever calls listAll must set this to true to have the links printed. else normal behavior
  private boolean renderOtherObjAsLink=false;
  /**
   * Rows fetched per page of a paged query; the fetch loop in process multiplies it by the page
   * number to get the next start index.
   */
  private static int pageSize=100;
  /**
   * Splits a jar entry such as wt/part/WTPart.class into its directory and simple class name.
   */
  private static Pattern pkgClass;

  /**
   * Type name to a map from column or IBA name to a display label. Built once by initLWC; initTi
   * adds empty maps for types that have none.
   */
  private static Map<String,Map<String,String>> ti2col2name=null;

	static {
    // Failures here abort class loading, because every later path needs codebase and the
    // serialized method set.
    try {
      dashdigits = Pattern.compile("^-(\\d+)$");
      matchWord = Pattern.compile("^(\\S+)\\s*");
      RF=new ReferenceFactory();
      // A codebase system property wins, for runs from a mount point that differs from the
      // server's. Without it, both paths come from the local properties.
      if ((codebase = System.getProperty("codebase"))==null) {
        WTProperties wtproperties = WTProperties.getLocalProperties();
        codebase = wtproperties.getProperty("wt.codebase.location");
        wtHome = wtproperties.getProperty("wt.home");
      } else {
        // The regex drops any one character followed by "codebase" at the end, so
        // "/opt/wt/codebase" becomes "/opt/wt".
        wtHome = codebase.replaceFirst(".codebase$","");
      }
      logger.trace("wthome=" + wtHome + " cb=" + codebase);

      serverMethodsFile = codebase+"/ext/tools/ListAllServerMethods.ser";

      File tmp;
      // The set is read back from disk so that methods known to need the server are called
      // remotely from the first object on.
      if ((tmp = new File(serverMethodsFile)).exists()) {
        try {
          // read objects
          Object o=ToolUtils.f2o(serverMethodsFile);
          // if its our Hashtable (old format), instantiate a new HashSet.
          if (o instanceof Hashtable) {
            // A file in the older Hashtable format is discarded; starting empty means the first
            // dumpServerMethods overwrites it in the new format.
            serverMethods=new HashSet(); // old format
          } else {
            serverMethods=(HashSet)o; // new format
          }
        } catch (Exception e) {
          // error while reading old (or corrupt) file should cause delete, so we rebuild it from scratch
          tmp.delete();
          // An unreadable file has already been deleted at this point, so the next
          // dumpServerMethods writes a fresh one.
          serverMethods=new HashSet();
        }
      } else {
        serverMethods=new HashSet(); // nothing read from servermethodsfile
      }

      pkgClass = Pattern.compile("^(.*)/(.*)\\.class$");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

	  // methods that must never be called
	  dontCall.put("wt.workflow.work.WfAssignedActivity:isComplete","");
	}

  /**
   * once and once2 make mypp print full stack traces only for the first pretty-print failure and
   * the first null in this JVM.
   */
  static boolean once = true;
  static boolean once2 = true;

	/**
	 * Exits 1 after printing usage or after rejecting badly encoded arguments; otherwise exits
	 * with the code returned by process.
	 */
	public static void main(String[] args) throws Exception 
	{
    if (printUsage(args, System.out) != 0) System.exit(1);
    if (checkArgs(args, System.out) != 0) System.exit(1);

    WTContext.init(args);

    // The locale is switched to English only when its language is not already English.
    if (!WTContext.getContext().getLocale().getLanguage().equals("en")) WTContext.getContext().setLocale(java.util.Locale.ENGLISH);

    // In "-" mode, each stdin line is one command. Each runs on a fresh ListAll, so per-instance
    // flags and objSeen start clean while static state carries over; the return codes are ignored
    // and the exit code is 0.
    if (args[0].equals("-"))
    {
      BufferedReader br = new BufferedReader (new InputStreamReader(System.in));
      String command;

      while ((command = br.readLine()) != null) // read all commands
      {
        Matcher ma;
        String stuff=command.trim();
        Vector vec = new Vector();

        while (!stuff.equals("")) // break args down
        {
          // Peels off one word per pass: "-o  OR:x:1" yields "-o" and leaves "OR:x:1". Since the
          // line is trimmed and \s* eats the gap, the loop always ends.
          ma = matchWord.matcher(stuff);
          stuff = ma.replaceFirst("");
          vec.add(ma.group(1));
        }
        String[] cmds = new String[vec.size()];
        for (int i=0; i<cmds.length; i++) cmds[i]=(String)vec.get(i);

        System.err.println("stdin: "+ToolUtils.prettyPrint(cmds, false)); // output command for log file ...
        new ListAll().process(cmds);
      }
      System.exit(0);
    }
    else
    {
      System.exit(new ListAll().process(args));
    } 
	}

	public ListAll() {
		try {
			// Any failure reading the property leaves deletion disabled.
			mayDelete=WTProperties.getLocalProperties().getProperty("ext.tools.ListAll.delete","false").equalsIgnoreCase("true");
		} catch (Exception e) {}

		objSeen = new Hashtable();
    setPrintStream(System.out);
	}	

	public ListAll(boolean classverbose) {
		this();
    this.classverbose=classverbose;
	}

	public ListAll(int nest) {
		this();
    this.nest=nest;
	}

  public void setPrintStream(PrintStream ps) {
    printStream=ps;
  }

  public int process(String[] args) throws Exception {
    return process(args, new HashMap());
  }

  /**
   * Returns 0 or 1, or the code of the sub-command that handled the call. Only the search path
   * puts into args2, under "p", every object the query returned, including those the regex filter
   * later skipped.
   */
  public int process(String[] args, Map args2) throws Exception
	{
    // A null map is replaced so the final put never fails; a caller who passes null cannot see the
    // result.
    if (args2==null) args2=new HashMap();
    Vector objects=new Vector();
    int deleteMode=0;
    int i=0;
    int objcount=0;
    int maxPasses=1;
    String orefArg=null;
    String ufid=null;
    boolean addInherited=true;
    int notLike=0;
    int SC=0;
    boolean forceRemote=false;
    int quietErrors=0;
    int serializeFlag=0;
    int skipWip=0;
    int showConstructors=0;
    int terse=0;
    int oref=0;
    int ufidsearch=0;
    int vv=0;
    int hasMethod=0;
    int maxx=0;
    int cflags=0;
    boolean readRefs=false;

    // A lone argument with a colon after its first character, or its URL-encoded form %3a, is
    // taken as an object reference, as if -o had been given.
    if (args.length == 1 && (args[0].indexOf(":")>0 || args[0].toLowerCase().indexOf("%3a")>0))
    {
      args = new String[] { "-o", args[0] }; // just referencestring passed in, assuming -o
    }

    // parse flags
    loop:{
      // Only leading arguments starting with - or + are flags. objcount counts the recognized
      // ones, so args[objcount] is the first positional argument afterwards.
      for (i=0; i<args.length ; i++) {
        if (!args[i].startsWith("-") && !args[i].startsWith("+")) {
          break loop; // only check first flags starting with - or +
        } 

        // Matches a pure count such as "-5", which sets maxx below.
        Matcher ma = dashdigits.matcher(args[i]);

        if (args[i].equals("-i")) {
          cflags = Pattern.CASE_INSENSITIVE;
          objcount++;
        } else if (args[i].equals("-n")) {
          notLike=1;
          objcount++;
        } else if (args[i].equals("-x")) {
          serializeFlag=1;
          objcount++;
        } else if (args[i].equals("-s")) {
          SC=1;
          objcount++;
        } else if (args[i].equals("-v")) {
          verbose=true;
          objcount++;
        } else if (args[i].equals("-V")) {
          vv++;
          objcount++;
        } else if (args[i].equals("-d")) {
          // -d runs up to five query passes and deletes objects one by one, so objects that failed
          // in one pass get another chance.
          maxPasses=5;
          deleteMode=1;
          objcount++;
        } else if (args[i].startsWith("-D")) {
          // -D runs a single pass and deletes everything collected at the end; "-D500" also caps
          // each delete call at 500 objects.
          maxPasses=1;
          deleteMode=1;
          useSet=true;
          objcount++;
          if (args[i].length()>2) {
            useSetSize=true;
            maxSetSize = Integer.parseInt(args[i].substring(2));
          }
        } else if (args[i].equals("-o")) {
          oref=1;
          objcount++;
        } else if (args[i].equals("-u")) {
          ufidsearch=1;
          objcount++;
        } else if (args[i].equals("-a")) {
          addInherited = false;
          objcount++;
        } else if (args[i].equals("-rb")) {
          rollback=true;
          objcount++;
        } else if (args[i].equals("-ru")) {
          rollup=true;
          objcount++;
        } else if (args[i].equals("-j")) {
          sortDown=true;
          objcount++;
        } else if (args[i].equals("-e")) {
          quietErrors=1;
          objcount++;
        } else if (args[i].equals("-m")) {
          showConstructors=1;
          objcount++;
        } else if (args[i].equals("-t")) {
          terse=1;
          objcount++;
        } else if (args[i].equals("-w")) {
          skipWip=1;
          objcount++;
        } else if (args[i].equals("-od") || args[i].equals("-do")) {
          objcount++;
          deleteMode=1;
          oref=1;
        } else if (args[i].startsWith("-z")) {
          maxlinks=500;
          objcount++;
          if (args[i].length() > 2) { // limit number of links shown
            maxlinks = Integer.parseInt(args[i].substring(2));
          }
        } else if (args[i].startsWith("-r")) {
          readRefs=true;
          objcount++;
          if (args[i].length() > 2) { // DUMP REFS UP TO LEVEL N
            nest = Integer.parseInt(args[i].substring(2));
          }
        } else if (args[i].startsWith("-VV")) {
          vv=2;
          objcount++;
          if (args[i].length() > 3) { // add word as method to even out versioniterations
            vvMethodName=args[i].substring(3);
          }
        } else if (args[i].equals("-f")) {
          forceRemote=true;
          objcount++;
          // -f sends deletes through the method server; -F (below) sends the query there with
          // access checks off.
          if (rms == null) rms = RemoteMethodServer.getDefault();
        } else if (args[i].equals("-F")) {
          noAuth=true;
          objcount++;
          if (rms == null) rms = RemoteMethodServer.getDefault();
        } else if (args[i].startsWith("+")) {
          printAll=false;
          // Each letter turns on one dump section and unknown letters are ignored. printAll is
          // cleared even for a bare "+", which then prints none of the flagged sections.
          byte b[] = args[i].getBytes();
          for (int k=1; k<b.length; k++) {
            if (b[k]=='i') printIbas=true;
            else if (b[k]=='r') printProcesses=true;
            else if (b[k]=='w') printWFFlags=true;
            else if (b[k]=='p') printPIBAs=true;
            else if (b[k]=='t') printType=true;
            else if (b[k]=='e') printEffs=true;
            else if (b[k]=='g') printGetters=true;
            else if (b[k]=='l') printLinks=true;
            else if (b[k]=='s') printStdAtts=true;
            else if (b[k]=='v') printViewables=true;
          }
          objcount++;
        } else if (ma.matches()) {
          // A positive maxx limits processing to that many matching objects, e.g. -5 for the five
          // newest.
          maxx=Integer.parseInt(ma.group(1));
          objcount++;
        }
      }
    }

    if (SC==0) ToolUtils.fixEscapes(args);
		// Flags like +i without -o or -v: a first positional argument containing ":digits" is
		// dumped as a reference. Otherwise this is a search whose every hit gets a details dump
		// through verbosePlus.
		if (!printAll && oref==0 && !verbose) 
    {
      Pattern p = Pattern.compile(":[0-9]+");
      Matcher m = p.matcher(args[objcount]);
      if (m.find()) 
      {
        oref=1; // seems to be one object with -VOREF
      }
      else 
      {
        verbosePlus=true;
      }
    }

    // -rb, -ru and -x consume the next positional arguments and return at once, ignoring other
    // flags.
    if (rollback) {
      return rollback(args[objcount],args[objcount+1]);
    }

    if (rollup) {
      return rollup(args[objcount],args[objcount+1]);
    }

    if (serializeFlag != 0) {
      return serializeIt(args[objcount]);
    }

    // -o combined with a delete flag deletes every remaining positional argument as an object id.
    if (oref != 0 && deleteMode != 0) {
      return delObjs(args, objcount, forceRemote);
    }

    if (oref != 0) {
      orefArg=args[objcount++];
    }

    if (ufidsearch != 0) {
      ufid=args[objcount++];
    }

    if (orefArg != null) {
      return orefInfo(orefArg, addInherited, readRefs);
    }

    if (ufid != null) {
      return ufidInfo(ufid, addInherited, readRefs);
    }

    // A single positional argument with neither -NN nor -m starts the interactive chooser. Its
    // result {class, getter, pattern} replaces args, so objcount is reset.
    if (maxx == 0 && showConstructors==0 && args.length==objcount+1) 
    {
      // will replace args!!!
      args=suachmas(args[objcount]);
      objcount=0;
    }

		Class c=null;
    String prefixNote;

    // A dotted or path-like argument is turned into a class name, e.g.
    // ".../codebase/wt/part/WTPart.class" becomes "wt.part.WTPart".
    if (args[objcount].indexOf(".") != -1) 
    {
      prefixNote = ""; 
      String cl = args[objcount].replaceFirst(".*codebase/", "").replaceFirst("\\.(class|java)$", "").
        replaceFirst("^/","").replaceAll("/",".");

      if (!cl.equals(args[objcount])) {
        prefixNote = args[objcount]+"->"+cl+'\n';
      }

      // On failure the leading package segment is dropped and loading is tried again, e.g.
      // "x.wt.part.WTPart" then "wt.part.WTPart". The accumulated notes are printed only when no
      // dot is left.
      for (;;) {
        try {
          c = Class.forName(cl);
          if (verbose) printStream.println("class "+cl+" found OK");
          break;
        } catch (Exception e) {
          prefixNote = new StringBuffer(prefixNote).append("class ").append(cl).append(" NOT found"+nl).toString();
          if (cl.indexOf(".") == -1) {
            printStream.println(prefixNote);
            return 1;
          }
          cl = cl.replaceFirst(".*?\\.", "");
        }
      }
    } 
    else 
    {
      // A dot-free name is looked up in the registry by its upper-cased form; without an entry it
      // is tried as given.
      loadRegistry(); // will only load if not done yet
      String cl = ToolUtils.nn(classRegistry.get(args[objcount].toUpperCase()));
      if (cl == null || cl.equals("")) {
        cl=args[objcount];
      }
      try {
        c = Class.forName(cl);
        if (verbose) printStream.println("class "+cl+" found OK");
      } catch (Exception e) {
        printStream.println("class "+cl+" NOT found");
        return 1;
      } 
    }

    // -m prints public constructors and methods (declared ones, of any visibility, with -a), then
    // static field values, and exits without querying.
    if (showConstructors!=0) {
      printStream.println("Constructors of "+c.getName()+":");
      java.lang.reflect.Constructor[] cto = null; 

      if (addInherited) {
        cto = c.getConstructors();
      } else {
        cto = c.getDeclaredConstructors();
      }

      for (int j=0; j<cto.length; j++) {
        java.lang.reflect.Constructor co = cto[j];
        printStream.println("  "+co);
      }

      java.lang.reflect.Method[] mto  = null;
      if (addInherited) {
        mto = c.getMethods();
      } else {
        mto = c.getDeclaredMethods();
      }

      // Methods are grouped by declaring class, then ordered by name, so inherited members cluster
      // together.
      Arrays.sort(mto, new Comparator(){
        public int compare(Object x, Object y) {
          int rc=((java.lang.reflect.Method)x).getDeclaringClass().getName().compareTo(((java.lang.reflect.Method)y).getDeclaringClass().getName());
          if (rc == 0) {
            rc=((java.lang.reflect.Method)x).getName().compareTo(((java.lang.reflect.Method)y).getName());
          }
          return rc;
        }
      });

      for (int j=0; j<mto.length; j++) {
        java.lang.reflect.Method m = mto[j];
        printStream.println("  "+m);
      } 

      printStream.println("constants of "+c.getName()+":");
      java.lang.reflect.Field[] fto = null; 

      if (addInherited) {
        fto = c.getFields();
      } else {
        fto = c.getDeclaredFields();
      }
      
      Arrays.sort(fto, new Comparator(){
        public int compare(Object x, Object y) {
          return ((java.lang.reflect.Field)x).getName().compareTo(((java.lang.reflect.Field)y).getName());
        }
      });

      for (int j=0; j<fto.length; j++) {
        java.lang.reflect.Field f = fto[j];
        // Needed so private static fields listed under -a can be read; non-static fields are
        // skipped without output.
        f.setAccessible(true);
        try {
          if ((f.getModifiers()&java.lang.reflect.Modifier.STATIC) != 0) {
            printStream.println("  "+f.getName()+"="+f.get(c));
          }
        } catch (Exception e) { // most likely illegalaccessexception
          printStream.println("  "+f.getName()+"="+e);
        }
      } 
      return 0;
    }

		java.lang.reflect.Method m1=null;
		java.lang.reflect.Method m2=null;

    String methodName=".";
    String patternStr=".";

    // With -NN and no method or pattern, every object matches. hasMethod stays 0 and only object
    // ids are printed.
    if (maxx > 0 && args.length < objcount+3) {
      patternStr = ".";
      methodName=".";
      terse=1;
    } else {
      patternStr = args[objcount+2];
      methodName=args[objcount+1];
    }

    Pattern p = Pattern.compile(patternStr, cflags);

    String m2Name="";
    String smethodName="";

		// "sel:out" picks the getter to test and the getter to print separately. For example,
		// "name:number" matches on getName and prints getNumber. A plain name uses one getter for
		// both.
		if (!methodName.equals(".")) 
    {
      int c1=methodName.indexOf(":");

      if (c1 != -1) 
      {
        smethodName=methodName.substring(0,c1);
        m2Name=methodName.substring(c1+1);

        if ((m1=findMethod(smethodName, c)) == null) 
        {
          printStream.println("class "+args[objcount+0]+" has no "+smethodName+"() method to SEARCH:list!");
          return 1;
        }

        methodName=m1.getName();
        hasMethod=1;

        if ((m2=findMethod(m2Name, c)) == null) 
        {
          printStream.println("class "+args[objcount+0]+" has no "+m2Name+"() method to search:LIST!");
          return 1;
        }
      }
      else
      {
        if ((m1=findMethod(methodName, c)) == null) 
        {
          printStream.println("class "+args[objcount+0]+" has no "+methodName+"() method to search!");
          return 1;
        }
        m2=m1;
        methodName=m1.getName();
        if (verbose) printStream.println("method "+methodName+"() found OK");
        hasMethod=1;
      }
    }

    // -VV needs its grouping getter on the searched class, or the run stops before querying.
    if (vv>1) {
      vvMethod=findMethod(vvMethodName, c);
      if (vvMethod == null) {
        printStream.println("class "+args[objcount+0]+" has no "+vvMethodName+"() method to filter VV (latest version only) on!");
        return 1;
      }
    }

    int loopCount=0;
    int emptyPass=0;
    int found;
    int errors;

    // Each pass re-runs the query. In delete mode, a later pass sees what earlier passes left
    // behind; a plain search always ends after one pass.
    for (;;) { // same loop for normal search and deletion

        found=0;
        errors=0;

        QuerySpec qs=new QuerySpec(c);
        // -s moves the match into SQL. The attribute constant is derived from the getter name:
        // "getPartNumber" tries field PART_NUMBER first, then GET_PART_NUMBER. The constant's
        // value becomes the column of a LIKE or NOT LIKE condition.
        if (SC != 0)
        {
          String intermediate=methodName.replaceAll("([A-Z]+)","_$1");
          String short_fname=methodName.substring(3).replaceAll("([A-Z])","_$1");
          String intermediateFname=intermediate.replaceFirst("^_","").toUpperCase();
          String fname = short_fname.replaceFirst("^_", "").toUpperCase();

          Field f=null;
          try {
            f = c.getField(fname);
          } catch (Exception e) {
            // ignore
          }
          if (f==null) {
            f = c.getField(intermediateFname);
          }
          // The raw pattern argument is used here, so SQL wildcards % and _ apply instead of regex
          // syntax.
          if (notLike != 0) {
            qs.appendWhere(new SearchCondition(c, f.get(c).toString(), "NOT LIKE", args[objcount+2]));
          } else {
            qs.appendWhere(new SearchCondition(c, f.get(c).toString(), "LIKE", args[objcount+2]));
          }
        }

        Object co=null;
        String lastkey="";
        Hashtable vers=new Hashtable();
        StringBuffer sb=new StringBuffer();
        boolean matched=false;
        int loopCount2=0;
        List listObjs=null;
        if (useSet) listObjs=new ArrayList();
        QueryResult rs=null;

        try {
          // The sort is added to a clone so the unsorted spec is still available for the retry
          // below.
          QuerySpec sortedQs=(QuerySpec)qs.clone();
          sortedQs.appendOrderBy(c,"thePersistInfo.theObjectIdentifier.id",!sortDown);
          rs=serverQuery(sortedQs);
        } catch (Exception e) {
          // If ordering by the id column is rejected, the id's 1-based position in the select list
          // is found by counting commas before it, after removing parenthesized parts. "select
          // A0.classnameA2A2,A0.idA2A2,..." gives position 2. More than 100 columns aborts.
          if (e.toString().indexOf("\"A0\".\"IDA2A2\"") > 0) { // ordering by idA2A2 failed, order by its column position instead
            String err = e.toString();
            int colPos=1;
            err=err.replaceFirst("(?si).*select\\s+","");
            if (!err.startsWith("A0.idA2A2")) {
              String errCopy = err;
              errCopy=errCopy.replaceFirst("(?si)a0.ida2a2.*","").replaceAll("\\(.*?\\)","");
              while (!errCopy.isEmpty()) {
                errCopy=errCopy.replaceFirst(".*?,","");
                if (++colPos > 100) {
                  throw new Exception("cannot find sort col in "+e+"\nremain="+errCopy);
                }
              }
            }
            // The retry orders by column position, with the same direction as the first attempt.
            qs.appendOrderBy(new OrderBy(new ConstantExpression(new Integer(colPos)),!sortDown));
            rs=serverQuery(qs);
          } else {
            throw e;
          }
        }

        long pagingSessionId=0;
        int genPaging=0;
        int pagingPage=1;

        // A paged result yields Object[] rows with the object at index 0, which is why genPaging
        // changes how elements are read below.
        if (rs instanceof PagingQueryResult) {
          pagingSessionId=((PagingQueryResult)rs).getSessionId();
          genPaging=1;
          if (verbose) System.err.println("paging query!"); 
        }

        for (;;)
        {
          if (!rs.hasMoreElements()) {
            if (pagingSessionId != 0) {
              // Page n starts at n*pageSize: the second page at 100, the third at 200. The second
              // emptiness check ends the loop once a fetch returns nothing.
              int startindex=pagingPage++*pageSize;
              rs = PagingSessionHelper.fetchPagingSession(startindex,pageSize,pagingSessionId);
              if (verbose) System.err.println("FETCH MORE!"); 
            }
            if (!rs.hasMoreElements()) {
              break;
            }
          }

          String ost="NO_METHOD_GIVEN";
          sb.setLength(0);

          if (genPaging != 0) {
            co=((Object[])rs.nextElement())[0];
          } else {
            co=rs.nextElement();
          }
          // Added before any filtering, so the "p" list handed back to the caller holds every
          // queried object.
          objects.add(co);

          try {
            if (hasMethod != 0) 
            {
              String key;
              // Order of the call: dontCall keys get a placeholder, known server methods go
              // remote, and everything else is invoked locally.
              key=co.getClass().getName()+":"+m1.getName();
              Object rc = null;

              try {
                if (dontCall.get(key) != null) {
                  rc = "DON'TCALL configured.";
                } else if (serverMethods.contains(key)) {
                  rc = callMOnO(co, m1.getName());
                } else {
                  rc = m1.invoke(co);
                }
              } catch (InvocationTargetException e) {
                // A getter that throws locally is recorded and persisted at once, then retried
                // remotely; later objects of the same class skip the local attempt.
                serverMethods.add(co.getClass().getName()+":"+m1.getName());
                dumpServerMethods();
                rc = callMOnO(co, m1.getName());
              }

              lastkey=on2n(rc);

              // With -s the database already filtered, so every row passes. With -n, matching rows
              // are dropped just below and the rest printed. Otherwise only regex matches go on.
              if (SC != 0 || (matched=p.matcher(lastkey).find()) || notLike!=0) 
              {
                if (notLike != 0 && matched) {
                  // nur matchende nicht ausgeben
                  continue;
                }

                // When the output getter is the same as the search getter, the key from the first
                // call is reused, but the getter is still called a second time.
                if (!m1.equals(m2)) {
                  key=co.getClass().getName()+":"+m2.getName();
                }

                try {
                  if (dontCall.get(key) != null) {
                    rc = "DON'TCALL configured.";
                  } else if (serverMethods.contains(key)) {
                    rc = callMOnO(co, m2.getName());
                  } else {
                    rc = m2.invoke(co);
                  }
                } catch (InvocationTargetException e) {
                  serverMethods.add(co.getClass().getName()+":"+m2.getName());
                  dumpServerMethods();
                  rc = callMOnO(co, m2.getName());
                }

                ost=on2n(rc);
              } 
              else 
              {
                continue; // neither matched nor nonmatch selected by user
              }
            }

            // Counts only objects that passed the filter. With -5, objects with counter values 0
            // through 4 are handled, and the sixth match (counter 5) ends the pass.
            if (maxx > 0 && loopCount2++ == maxx) break; // ENOUGH OBJS READ

            // Delete mode never prints the usual line. Each hit is either deleted immediately or
            // collected for the set delete, and emptyPass is reset because this pass found
            // something.
            if (deleteMode != 0) {
              if (useSet) {
                listObjs.add(co);
              } else {
                found += doDel(new Object[] { co }, forceRemote);
              }
              emptyPass=0;
              continue;
            } else if (skipWip != 0 && co instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable)co)) {
              // With -w, working copies are left out of the listing.
              continue; // skip wip existing .-Objects
            }

            sb.append(""+ost+" (");
            String refstring=RF.getReferenceString((Persistable)co);

            // In -V modes only objects whose reference string starts with VR are listed, so
            // iteration-level entries are left out.
            if (vv>0 && !refstring.startsWith("VR")) { // in V mode, there are VURs of VRs too
              continue;
            } 

            if (refstring.startsWith("VR")) {
              // -VV keeps only the first object per vvMethod value in query order. With the
              // default getter number and the default newest-first order, that is the newest
              // object of each number.
              if (vv>1 && vers.get((lastkey=vvMethod.invoke(co).toString())) != null) {
                // already got that version # (lastkey), skipping ...
                continue;
              }
              // Version references also get their plain OR form printed in front, so either form
              // can be copied.
              vers.put(lastkey,"");
              sb.append("OR:"+co.getClass().getName()+":"+wt.fc.PersistenceHelper.getObjectIdentifier((wt.fc.Persistable)co).getId()+"/");
            }

            sb.append(""+refstring);

            String pre="/";

            // Appends version and iteration, e.g. "/B.3", then "/wrk" for a working copy or "/c/o"
            // for a checked-out original.
            if (co instanceof RevisionControlled) {
              sb.append(pre+((RevisionControlled)co).getVersionDisplayIdentifier()); 
              pre=".";
            }

            if (co instanceof Iterated) {
              sb.append(pre+((Iterated)co).getIterationIdentifier().getValue()); 
            }

            if (co instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable)co)) {
              sb.append("/"+(WorkInProgressHelper.isWorkingCopy((Workable)co)?"wrk":"c/o")); 
            }

            if (terse == 0) {
              printStream.println(sb.append(")").toString());
            } else {
              printStream.println("OR:"+co.getClass().getName()+":"+wt.fc.PersistenceHelper.getObjectIdentifier((wt.fc.Persistable)co).getId());
            }
            // -v and the +X search form dump each hit with inherited getters and without following
            // references.
            if (verbose || verbosePlus) {
              printStream.println("details:");
              orefInfo("OR:"+co.getClass().getName()+":"+wt.fc.PersistenceHelper.getObjectIdentifier((wt.fc.Persistable)co).getId(), true, false);
            }
          } catch (Exception e) {
            // A failure on one object is counted and reported (unless -e), and the loop continues
            // with the next object.
            if (quietErrors==0) printStream.println("ON "+co+" ignore "+e);
            if (verbose) e.printStackTrace();
            errors++;
          }
        } // end for(tries)

        // The paging session is closed on the server only after the last page has been read.
        if (pagingSessionId != 0) {
          PagingSessionHelper.closePagingSession(pagingSessionId);
        }
        // A -D collection is deleted here in one doDel call; forceRemote is not passed on, so the
        // set is always deleted through the local persistence manager.
        if (deleteMode != 0) {
          if (useSet) {
            Object[] ol=listObjs.toArray();
            found = doDel(ol,false);
          }
          printStream.println("deleted "+found+" object"+(found==1?"":"s"));
          if (maxx > 0) break; // deleted maxx objects of class
          // Two passes in a row that delete nothing end delete mode. The first empty pass sets
          // emptyPass to 1, and the second sees 1 with found 0 and breaks.
          if (!(emptyPass!=0 && found==0)) {
            emptyPass = found==0?1:0; // last loop had 0 objects
          } else {
            break; // deletion of objs of this class did not work after 2nd loop (with corresponding search clause)
          }
        }

        // A pass that deleted something without errors does not count toward maxPasses, so -d
        // keeps looping as long as each pass makes progress.
        if (found == 0 || errors > 0) loopCount++;

        if (!(loopCount < maxPasses && (found!=0||errors!=0))) {
          break;
        }
      } // end for(deletemode)

      args2.put("p",objects);
      return 0;
  }

  /**
   * The object found for the UFID is turned back into a reference string with toString and then
   * dumped like an -o argument.
   */
  private int ufidInfo(String ufid, boolean addInherited, boolean readRefs) throws Exception {
    return orefInfo(BasicWebjectDelegate.getObjectByUfid(ufid).toString(),addInherited, readRefs);
  }

  public int orefInfo(String oref, boolean addInherited, boolean readRefs) {
    return orefInfo(oref,addInherited,readRefs,new HashMap());
  }

  /**
   * Accepts a reference string or a Persistable; any other type leaves obj null, so only "NULL"
   * gets dumped. hmap receives the object under "p", its links under "l" and its master's links
   * under "ml".
   */
  public int orefInfo(Object oref, boolean addInherited, boolean readRefs, Map hmap) {
    if (hmap==null) hmap=new HashMap();
    Vector lObjs=new Vector();
    Vector mlObjs=new Vector();
    Object obj=null;
    if (oref instanceof String) {
      try {
        obj=ToolUtils.objFromObid(oref);
      } catch (Exception e) {
        e.printStackTrace();
        return 1;
      }
    } else if (oref instanceof Persistable) {
      obj=oref;
    }

    hmap.put("p",obj);

    if (obj instanceof WTObject) {
      String display = getDisplayIdentity(obj);
      // In link mode the reference, with colons turned into "!", and the display text are wrapped
      // in _OBIDBA_ and _OBIDEA_ markers.
      if (renderOtherObjAsLink) {
        printStream.print(" _OBIDBA_!"+ToolUtils.getOR(obj).replaceAll(":","!")+"!"+display+"_OBIDEA_");
      } else {
        printStream.print(" "+display);
      }
    }

		StringBuffer sb=new StringBuffer();
		// Prints e.g. " Iteration:B.3", plus the checkout state and latest flag for checked-out
		// objects.
		if (obj instanceof RevisionControlled) {
			sb.append(" Iteration:"+((RevisionControlled)obj).getVersionDisplayIdentifier());
		}
		if (obj instanceof Iterated) {
			sb.append("."+((Iterated)obj).getIterationIdentifier().getValue()); 
		}

    try {
      if (obj instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable)obj)) {
        sb.append("/"+(WorkInProgressHelper.isWorkingCopy((Workable)obj)?"wrk":"c/o"));
        sb.append(" latest="+VersionControlHelper.isLatestIteration((Iterated)obj));
      }
    } catch (WTException e) {
      sb.append("ERROR getting checkout-status: "+e.getLocalizedMessage());
    }

		printStream.println(sb.toString());

		// Links are listed for the object and, for iterated objects, also for its master, since
		// many links attach to the master.
		if (obj instanceof Persistable && (printAll||printLinks)) {
      try {
        processLinks(((Persistable)obj),lObjs,"Links:");
        if (obj instanceof Iterated) {
          processLinks(((Iterated)obj).getMaster(),mlObjs,"Links starting from my Master:");
        }
      } catch (Exception e) {
        e.printStackTrace();
        printStream.println("exception "+e+" expanding links");
      }
		}

    hmap.put("l",lObjs);
    hmap.put("ml",mlObjs);

    // The getter dump follows the header and links on the same print stream.
    return dumpObj(obj, addInherited, readRefs);
  }

  /**
   * The links come from the method server, already de-duplicated and capped at maxlinks. Each one
   * is printed as "link --> other side" under a single header line.
   */
  private void processLinks(Persistable p,Vector vec,String msg) throws Exception {
    if (rms == null) rms = RemoteMethodServer.getDefault();
    Set links=doServerExpandUnique(p,new Integer(maxlinks));

    Iterator iter = links.iterator();
    Link link=null;
    boolean first=true;
    StringBuffer sb=new StringBuffer();

    while (iter.hasNext()) {
      link = (Link)iter.next();
      vec.add(link);

      if (first) {
        sb.append(msg+nl);
      }

      String m=link.toString();
      // Link texts that do not end in ":digits" get their OR appended so every line carries an id.
      if (!m.matches(".*:\\d+$")) {
        m = m +" ("+ToolUtils.getOR(link)+")";
      }
      sb.append("   "+m);
      sb.append(" --> ");

      Object eval = link.getOtherObject(p);

      // A null other side is printed as !NULL!.
      if (eval == null) {
        sb.append("!NULL!"); // virtual link!
      } else if (eval instanceof LogicalIdentifierMapEntry) {
        sb.append(eval+" ("+((LogicalIdentifierMapEntry)eval).getLogicalIdentifier()+")");
      } else if (eval instanceof WTObject) {
        String bdesc = null;
        // Property values show as name=value; other objects use their display identity, falling
        // back to a server call and then to toString.
        if (eval instanceof LWCPropertyValue) {
          LWCPropertyValue lwc=(LWCPropertyValue)eval;
          bdesc = lwc.getProperty().getName()+"="+lwc.getValue();
        } else {
          try {
            bdesc = ""+((WTObject)eval).getDisplayIdentity();
          } catch (Throwable e) {
            try {
              bdesc = ""+callMOnO(eval, "getDisplayIdentity");
            } catch (Throwable e2) {
              bdesc="COULD NOT PRINT displayIdentity of link: "+eval.toString();
            }
          }
        }
        if (renderOtherObjAsLink) {
          sb.append(" _OBIDBA_!"+ToolUtils.getOR(eval).replaceAll(":","!")+"!"+bdesc+"_OBIDEA_");
        } else {
          sb.append(" "+bdesc);
        }
      } else if (eval instanceof WTUser) {
        sb.append(((WTUser)eval).getFullName());
      } else {
        sb.append(""+eval);
      }
      sb.append(nl);
      first=false;
    }

    printStream.print(sb.toString());
  }

  /**
   * Every positional argument from objcount on is resolved first; one failed lookup prints a stack
   * trace and deletes nothing. The method always returns 0.
   */
  private int delObjs(String[] args, int objcount, boolean forceRemote) {
    Object obj;
    ToolUtils.fixEscapes(args);
    Object[] delobj = new Object[args.length-objcount];
    int i1=0;
    try {
      for (int i=objcount; i<args.length; i++) {
        obj = ToolUtils.objFromObid(args[i]);
        delobj[i1++]=obj;
      }
      doDel(delobj, forceRemote);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Returns 1 when an exception was caught at any level. Callers up the recursion then restore
   * indent and nested and stop their own getter loops.
   */
  public int dumpObj(Object obj, boolean addInherited, boolean readRefs) {
		if (obj==null) {
			printStream.println("NULL");
			return 0;
		}

    printStream.println("");

		// Depth check before the increment: nest 2 allows calls made at nested 0, 1 and 2, that
		// is, the top object and two levels of references.
		if (nest < nested) {
			return 0; // maxlevel reached, return
		}

		nested++;

		if (classverbose) {
			printStream.println("dumpObj: "+obj+" ("+obj.getClass().getName()+")");
		}

    String key=null;
    try {
      // Persistables are keyed by reference string; other objects by class name plus toString,
      // which treats two distinct objects with equal text as one.
      key=obj.getClass().getName()+" "+obj; // objects have no unique identifier ...
      if (obj instanceof Persistable) {
        key=RF.getReferenceString((Persistable)obj);
      }

      if (objSeen.get(key) != null) {
        printStream.println(indent+"   ...");
        nested--;
        return 0;
      }
		} catch (Exception e) {
			e.printStackTrace();
		}

    // occurrenceable links (e.g. called with the OREF of a NavigationLink) are populated first,
    // so that their occurrence attributes are loaded
    if (obj instanceof OccurrenceableLink) {
      try {
        Vector vbd = new Vector(1);
        vbd.add(obj);
        obj=OccurrenceHelper.service.getPopulatedOccurrenceableLinks(vbd).get(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Marked before the getters run, so a reference cycle back to this object prints "..." instead
    // of recursing forever.
    objSeen.put(key,"");
    String oldIndent=indent;
    indent=indent+"   ";

    try 
    {
      if (printAll || printGetters) {
        // The header goes only above the top-level object; nested dumps are set apart by their
        // indent.
        if (nested==1) {
          printStream.println(oldIndent+"getter method values:");
        }

        Class c=obj.getClass();
        java.lang.reflect.Method[] m = null;
        if (addInherited) {
          m = c.getMethods();
        } else {
          m = c.getDeclaredMethods();
        }
        
        Arrays.sort(m, new Comparator(){
          public int compare(Object x, Object y) {
            return ((java.lang.reflect.Method)x).getName().compareTo(((java.lang.reflect.Method)y).getName());
          }
        });

        String om=null;
        Object[] noparm=new Object[] {};
        String key2=null;

        { 
          for (int itex=0; itex<m.length; itex++) {
            // Keeps public, parameterless methods named get* or is*, plus toMatrix4d. getClass and
            // names ending in Default are dropped.
            if (!((om=m[itex].getName()).startsWith("get") || om.startsWith("is") || om.equals("toMatrix4d")) || m[itex].getParameterTypes().length > 0 || om.endsWith("Default") || om.equals("getClass") || !java.lang.reflect.Modifier.isPublic(m[itex].getModifiers())) {
              if (classverbose) printStream.println(indent+"skip: "+m[itex]);
              continue;
            }

            printStream.print(indent+m[itex].getName()+" -> ");

            if (classverbose)
              printStream.print(indent+" "+m[itex].getReturnType()+" "+m[itex].getName()+" -> ");

            Object rc = null;

            // getUfid is never called and always shows as <skipped>.
            if (m[itex].getName().equals("getUfid")) {
              rc = "<skipped>";
            } else {
              try {
                key2 = obj.getClass().getName()+":"+m[itex].getName();
                if (dontCall.get(key2) != null) {
                  rc = "DON'TCALL configured.";
                } else if (serverMethods.contains(key2)) {
                  rc = callMOnO(obj, m[itex].getName());
                } else {
                  rc = m[itex].invoke(obj, noparm);
                }
              } catch (InvocationTargetException e) {
                // Same remote fallback as in process: the key is persisted and this call and later
                // ones go through the method server.
                serverMethods.add(obj.getClass().getName()+":"+m[itex].getName());
                dumpServerMethods();
                rc = callMOnO(obj, m[itex].getName());
              } catch (Exception e) {
                // An IllegalArgumentException shows the object itself instead of an error text.
                if (e instanceof IllegalArgumentException) {
                  rc = ""+obj;
                } else {
                  rc = "err calling "+m[itex]+" "+e;
                }
              }
            }

            if (rc==null) {
              printStream.println("<null>");
            } else {
              // Arrays, enumerations and maps are pretty-printed onto one line so each getter
              // stays a single output line.
              if (rc instanceof Enumeration || rc instanceof Object[] || rc instanceof Map) 
              {
                printStream.println(mypp(rc,false).replaceAll("[\\x0a\\x0d]+"," "));
              } 
              else if (rc instanceof Quantity && !readRefs) 
              {
                // Without -r, quantities, type references and persistables are shown as amount
                // plus unit, or as an OR. With -r they fall through to recursion below.
                printStream.println(""+((Quantity)rc).getAmount()+" "+((Quantity)rc).getUnit());
              } 
              else if (rc instanceof TypeDefinitionReference && !readRefs) 
              {
                printStream.println("OR:com.lorlevik.core.meta.type.mgmt.server.impl.WTTypeDefinition:"+((TypeDefinitionReference)rc).getKey().getId());
              } 
              else if (rc instanceof Persistable && !readRefs) 
              {
                printStream.println(ToolUtils.getOR(rc));
              }
              else if (rc instanceof List) 
              {
                // Lists are printed with their simple class name; with -r each element is also
                // dumped one level deeper.
                printStream.println(rc.getClass().getName().replaceFirst(".*\\.","")+": "+rc);
                if (readRefs) {
                  List<Object> l = (List<Object>)rc;
                  for (int lc=0; lc<l.size(); lc++) {
                    if (dumpObj(l.get(lc), addInherited,readRefs) != 0) {
                      indent=oldIndent; // restore indent, as non-zero rc means we are been called
                      nested--;
                      return 1; // exception
                    }
                  }
                }
              }
              else if (rc instanceof String || rc instanceof Long || rc instanceof Boolean) 
              {
                // Line breaks become a literal \n, so output can be parsed one getter per line.
                printStream.println((""+rc).replaceAll("[\\x0a\\x0d]+","\\\\n"));
              } 
              else if (readRefs && !(""+m[itex].getReturnType()).startsWith("class java")) 
              {
                // With -r, any value whose declared return type does not print as "class java..."
                // is dumped recursively below its pretty-printed form.
                if (readRefs) 
                {
                  printStream.print("object: "+mypp(rc,false));
                  if (dumpObj(rc, addInherited, readRefs) != 0) {
                    indent=oldIndent; // restore indent, as non-zero rc means we are been called
                    nested--;
                    return 1; // exception
                  }
                } else {
                  printStream.print("dunno "+rc.getClass().getName());
                }
              } 
              else 
              {
                printStream.println((""+rc).replaceAll("[\\x0a\\x0d]+","\\\\n"));
              }
            }
          }
        } // end of loop for getter methods
      }

      if (obj instanceof EffManagedVersion && (printAll||printEffs)) {
        printStream.print(getEffInfo(((EffManagedVersion)obj),oldIndent));
      }

			// The external type identifier is printed for typed objects; masters use the type of
			// the first version returned.
			if (obj instanceof Typed && (printAll || printType)) {
				printStream.println(oldIndent+"Type:"+nl+"   "+oldIndent+TypedUtilityServiceHelper.service.getExternalTypeIdentifier((Typed)obj));
			}
			if (obj instanceof Master && (printAll || printType)) {
				QueryResult vt=VersionControlHelper.service.allVersionsOf((Mastered)obj);
				if (vt.size()>0) {
					Object t=vt.nextElement();
					if (t instanceof Typed) {
						printStream.println(oldIndent+"Master for Type:"+nl+"   "+oldIndent+TypedUtilityServiceHelper.service.getExternalTypeIdentifier((Typed)t));
					}
				}
			}
			// For a path occurrence, its uses occurrences come from the server. Then, for every
			// version of its context, the matching occurrence data records are listed with their
			// IBAs.
			if (obj instanceof PartPathOccurrence && (printAll||printPIBAs)) {
				PartPathOccurrence ppo=(PartPathOccurrence)obj;
				QueryResult q = VersionControlHelper.service.allVersionsOf(ppo.getContext());
				printStream.print(oldIndent+"PathOccurrenceData:");
				printStream.println(getPathOccInfo((Persistable)obj, oldIndent));
				while (q.hasMoreElements()) {
					Object pcc=q.nextElement();
					printStream.println("   Context "+getDisplayIdentity(pcc)+"."+((Iterated)pcc).getIterationIdentifier().getValue());
					QueryResult q0 = OccurrenceHelper.service.getPathOccurrenceData(ppo, (PathOccurrenceContext)pcc, PathOccurrenceData.class);
					while (q0.hasMoreElements()) {
						Persistable p=(Persistable)q0.nextElement();
						printStream.print(oldIndent+"      "+RF.getReferenceString(p));
						printStream.println(" master="+((PathOccurrenceUserIBAs)p).getMasterReference());
						printIBAs(p, oldIndent+"      ");
					}
				}
			}
			// A path occurrence data master lists every iteration with its IBAs.
			if (obj instanceof PathOccurrenceDataMaster && (printAll||printPIBAs)) {
				QueryResult q = VersionControlHelper.service.allIterationsOf((Mastered)obj);
				printStream.println(oldIndent+"PathOccurrenceUserIBAs ("+q.size()+"):");
				while (q.hasMoreElements()) {
					IBAHolder ibah=(IBAHolder)q.nextElement();
					printStream.println(oldIndent+"   "+ToolUtils.getOR(ibah));
					printIBAs(ibah, oldIndent+"      ");
				}
			}
			if (obj instanceof WTPartUsageLink && printAll) {
				Vector pusev = ((WTPartUsageLink)obj).getUsesOccurrenceVector();
				printStream.println("UsesOccurrences:");
				// A null uses-occurrence vector is treated as empty, so only the header is
				// printed.
				if (pusev==null) pusev=new Vector();
				for (int j=0; j<pusev.size(); j++) {
					PartUsesOccurrence pu=(PartUsesOccurrence)pusev.get(j);
					String pocc="";
					if (pu.getPathOccurrence() != null) {
						pocc = ToolUtils.getOR(pu.getPathOccurrence());
					}
					printStream.println("   "+ToolUtils.getOR(pu)+" name="+pu.getName()+" uoid="+pu.getUsesOccurrenceIdentifier()+" pocc="+pocc);
				}
			}
			if (obj instanceof PartUsesOccurrence && printAll) {
				PartUsesOccurrence pu=(PartUsesOccurrence)obj;
				printStream.println("PathOccurrences:");
				QueryResult q = OccurrenceHelper.service.getPathOccurrences(pu);
				while (q.hasMoreElements()) {
					PartPathOccurrence ppo=(PartPathOccurrence)q.nextElement();
					printStream.println("   "+ToolUtils.getOR(ppo));
				}
			}
			if (obj instanceof IBAHolder && (printAll || printIbas)) {
				printIBAs(obj, oldIndent);
			}
			if (obj instanceof Typed && (printAll || printStdAtts)) {
				printStdAtts(obj, oldIndent);
			}
			if (obj instanceof Persistable && (printAll || printProcesses)) {
				printProcesses((Persistable)obj, oldIndent);
			}
			if (obj instanceof Representable && (printAll || printViewables)) {
				printViewables((Representable)obj, oldIndent);
			}

      // Each line reports whether one bit of the long event configuration is set.
      if (obj instanceof WfExecutionObject && (printAll||printWFFlags)) {
        printStream.print(oldIndent+"WfExecutionObject EventConfiguration:\n");
        long ec = ((WfExecutionObject)obj).getEventConfiguration().longValue();
        printStream.print(oldIndent+"   ABORT_ON_EXCEPTION="+((ec & 0x10000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   ABORT_PROCESS_ON_EXCEPTION="+((ec & 0x20000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   ACT_ON_OVERDUE="+((ec & 0x80000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   ASYNCHRONOUS_EXECUTION="+((ec & 0x4000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   COMPLETE_ON_OVERDUE="+((ec & 0x200000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   CREATE_INSTANCE="+((ec & 0x80000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   DEDICATED_QUEUE="+((ec & 0x8000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   DOMAIN_BASED_WORKFLOW="+((ec & 0x40000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_ACTIVITY_DATA_CHANGE="+((ec & 0x80L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_ACTIVITY_STATE_CHANGE="+((ec & 8L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_ASSIGNEE_CHANGE="+((ec & 0x800L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_EXCEPTION="+((ec & 0x2000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_PROCESS_CREATION="+((ec & 0x200L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_PROCESS_DATA_CHANGE="+((ec & 0x20L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   EMIT_PROCESS_STATE_CHANGE="+((ec & 2L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   IGNORE_UNRESOLVED_ROLE="+((ec & 0x10000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_ABORT="+((ec & 0x8000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_APPROACHING_DEADLINE="+((ec & 0x1000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_COMPLETE="+((ec & 0x800000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_EXCEPTION="+((ec & 0x4000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_OVERDUE="+((ec & 0x40000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   NOTIFY_ON_PAST_DEADLINE="+((ec & 0x2000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   REASSIGN_ON_OVERDUE="+((ec & 0x100000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_ACTIVITY_DATA_CHANGE="+((ec & 0x40L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_ACTIVITY_STATE_CHANGE="+((ec & 4L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_ASSIGNEE_CHANGE="+((ec & 0x400L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_EXCEPTION="+((ec & 0x1000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_PROCESS_CREATION="+((ec & 0x100L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_PROCESS_DATA_CHANGE="+((ec & 0x10L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_PROCESS_STATE_CHANGE="+((ec & 1L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   RECORD_VOTING="+((ec & 0x100000000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   SKIP_ON_OVERDUE="+((ec & 0x400000L) != 0 ? "true":"false")+"\n");
        printStream.print(oldIndent+"   START_COMPUTED="+((ec & 0x20000000L) != 0 ? "true":"false")+"\n");
      }

		} catch (Exception e) {
			// Any failure in the sections above ends this level with 1, after restoring indent and
			// nested so the caller's output stays aligned.
			e.printStackTrace();
      indent=oldIndent; // restore indent, as non-zero rc means we are been called
			nested--;
			return 1; // exception
		}

		indent=oldIndent;
		nested--;

		return 0;
	}

	/**
	 * Loads the short-name registry once per instance. A saved copy in codebase/ext/tools/clr.ser
	 * is used when present; delete that file to force a rescan.
	 */
	public void loadRegistry() throws Exception {
		if (classRegistry != null) return;
    String cl = codebase+"/ext/tools/clr.ser";

    if (new File(cl).exists()) {
      long stt=System.currentTimeMillis();
      classRegistry=(Map<String,Object>)ToolUtils.f2o(cl);
      logger.trace("read clr in "+(System.currentTimeMillis()-stt));
      return;
    }

    classRegistry = new HashMap();
    List<File> v=new ArrayList();

    logger.debug("start collectFiles");
    // Only entries inside .jar and .zip files below wtHome are indexed; loose class files are not.
    collectFiles(0, null, v);
    logger.debug("end searching codebase");
    for (File j : v) {
      logger.debug("read jar "+j.getAbsolutePath());
      JarFile jf = new JarFile(j);
      Enumeration e = jf.entries();

      while (e.hasMoreElements()) {
        JarEntry je=(JarEntry)e.nextElement();
        classRegistryAdd(je.getName());
      }
      jf.close();
    }

    // The freshly built registry is saved so later runs skip the jar scan.
    ToolUtils.o2f(classRegistry, cl);
    logger.debug("saved classRegistry");
  }

  /**
   * Walks the tree below wtHome recursively. wtlen is the root path length plus one for the
   * separator, so t is a path relative to wtHome.
   */
  private void collectFiles(int wtlen, File d, List<File> v) throws Exception {
    if (d==null) {
      d=new File(wtHome);
      if (!d.exists()) {
        throw new Exception("bad WT_HOME: "+wtHome);
      }
      if (!d.isDirectory()) {
        throw new Exception("no dir WT_HOME: "+wtHome);
      }
      wtlen=d.getAbsolutePath().length();
      wtlen++;
    }

    for (File f : d.listFiles()) {
      if (f.isDirectory()) {
        collectFiles(wtlen,f,v);
      } else {
        String t=f.getAbsolutePath().substring(wtlen);
        // Non-empty archives are queued for scanning; an empty one is passed to classRegistryAdd
        // by its path.
        if (t.endsWith(".jar")||t.endsWith(".zip")) {
          if (f.length()>0) {
            v.add(f);
          } else {
            classRegistryAdd(t);
          }
        }
      }
    }
  }

  /**
   * "wt/part/WTPart.class" adds key "WTPART" with value "wt.part.WTPart", and a "codebase/" prefix
   * is dropped from the package. A second, different class with the same short name turns the
   * value into a Set.
   */
  private void classRegistryAdd(String n) {
    Matcher ma=null;
    // Names with a $ after the first character (inner and anonymous classes) are never indexed.
    if (n.indexOf("$") > 0) {
      return; // no inner classes!
    }
    ma = pkgClass.matcher(n);
    if (ma.find()) {
      String p = ma.group(1).replaceAll("codebase/","").replaceAll("/",".");
      String object = ma.group(2);
      // Simple names starting with an underscore are also left out.
      if (object.startsWith("_")) return; // class with preceding _ will be shunned
      String key = object.toUpperCase();
      Object old = classRegistry.get(key);
      String value = p+"."+object;

      if (old instanceof String) {
        if (!((String)old).equals(value)) {
          Set names = new HashSet();
          names.add((String)old);
          names.add(value);
          classRegistry.put(key,names);
        }
      } else if (old != null) {
        ((Set)old).add(value);
      } else {
        classRegistry.put(key,value);
      }
    }
  }

  /**
   * Interactive chooser. Registry keys matching curPart (case-insensitive find) that map to a
   * single persistable class are offered; the user picks the class, then a get* method, then a
   * pattern. Empty input at the pattern prompt means ".", and at the class or method prompt it
   * aborts.
   */
  public String[] suachmas(String curPart) throws Exception {
    loadRegistry();
    Set result=new HashSet();
    Pattern p = Pattern.compile(curPart,Pattern.CASE_INSENSITIVE);
    String normalizedPart=null;
    Class c=null;

    for (String key : classRegistry.keySet()) {
      normalizedPart = key.toUpperCase();
      if (p.matcher(key).find()) {
        try {
          Object rc;
          // Ambiguous short names are only warned about and cannot be chosen here; they need the
          // full dotted name.
          if ((rc = classRegistry.get(normalizedPart)) instanceof Set) {
            printStream.println("Warn: "+key+" is not unique: "+ToolUtils.prettyPrint(rc,false));
            continue;
          }
          rc = classRegistry.get(normalizedPart);
          c = Class.forName((String)rc);
          // Candidates that fail to load or are not Persistable are dropped without a message.
          if (Persistable.class.isAssignableFrom(c)) {
            result.add(((String)rc).replaceFirst(".*\\.",""));
          }
        } catch (Throwable e) {
        }
      }
    }

    // An empty candidate set ends the whole command with an exception.
    if (result.isEmpty()) {
      throw new Exception("no match searching class \""+curPart+"\".");
    }

    int nr=0;
    int size=result.size();
    BufferedReader br=new BufferedReader(new InputStreamReader(System.in));

    Object[] cand = result.toArray();
    if (size>1) {
      Arrays.sort(cand, new Comparator(){
        public int compare(Object x, Object y) {
          return ((String)x).compareTo((String)y);
        }
      });
    }

    for (int i=0; size>1 && i<size; i++) {
      // Right-aligns the index to seven characters: for 12, "       12" minus its first two
      // characters gives "     12".
      printStream.println(("       "+i).substring((""+i).length())+": "+cand[i]);
    }

    if (size>1) {
      printStream.print("choose class --> ");
      printStream.flush();
      String inp = br.readLine();
      if (inp == null || inp.equals("")) {
        throw new Exception("user abort");
      }
      nr=Integer.parseInt(inp);
    } else {
      printStream.println("using "+cand[0]);
    }

    // The chosen simple name is looked up again to get the fully qualified name that process will
    // load.
    String clName=(String)classRegistry.get(cand[nr].toString().toUpperCase());
    java.lang.reflect.Method[] m = Class.forName(clName).getMethods();

    Arrays.sort(m, new Comparator(){
      public int compare(Object x, Object y) {
        return ((java.lang.reflect.Method)x).getName().compareTo(((java.lang.reflect.Method)y).getName());
      }
    });

    Vector vec = new Vector();
    for (int i=0; i<m.length; i++) {
      String om = m[i].getName();
      // Every public get* method is offered, including ones with parameters; only the chosen name
      // is passed back, and findMethod later looks up its no-argument form.
      if (!om.startsWith("get")) {
        continue;
      }
      vec.add(om);
    }
    size=vec.size();
    nr=0;
    for (int i=0; size>1 && i<size; i++) {
      printStream.println(("       "+i).substring((""+i).length())+": "+vec.get(i));
    }

    if (size>1) {
      printStream.print("choose method --> ");
      String inp = br.readLine();
      if (inp == null || inp.equals("")) {
        throw new Exception("user abort");
      }
      nr=Integer.parseInt(inp);
    } else {
      printStream.println("using "+vec.get(0));
    }
    printStream.print("pattern (.) : ");
    String inp = br.readLine();
    if (inp == null || inp.equals("")) {
      inp=".";
    }
    return new String[] {
      clName,
        (String)vec.get(nr),
        inp
    };
  }

  /**
   * Returns how many objects were acted on, not how many rows disappeared. A working copy is only
   * checked in again (undo checkout) and is not deleted, yet it still counts.
   */
  public int doDel(Object[] delobj, boolean forceRemote) throws Exception
	{
    if (!mayDelete) {
      printStream.println("delete disabled.");
      return 0;
    }

    // -f sends the whole array to doServerDel, directly when already in the server, otherwise
    // through the method server.
    if (forceRemote) { // delete in the method server
      printStream.println("-> methodserver delete: "+delobj);
      if (wt.method.RemoteMethodServer.ServerFlag) {
        return doServerDel(delobj);
      } else {
        if (rms == null) rms=RemoteMethodServer.getDefault();
        return (Integer)rms.invoke("doServerDel", ListAll.class.getName(), null,
            new Class[] {(new Object[]{}).getClass()},
            new Object[] {delobj}); 
      }
    } else {
      WTHashSet whs=null;
      if (useSet) whs = new WTHashSet();
      int n=0;

      for (int j=0; j<delobj.length; j++) {
        if (delobj[j] instanceof Persistable) {
          // Only latest iterations are deleted; older ones are skipped with a message and not
          // counted.
          if (delobj[j] instanceof Iterated) {
            if (!VersionControlHelper.isLatestIteration((Iterated)delobj[j])) {
              printStream.println("not latest Iteration: "+delobj[j]);
              continue;
            } 
          }

          Persistable p1 = (Persistable)delobj[j];
          n++;

          try 
          {
            if (p1 instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable)p1)) 
            {
              // Undoing the checkout of a working copy removes that copy. For the checked-out
              // original the undo comes first; then the object is refreshed and deleted, because
              // the undo changes its state.
              if (WorkInProgressHelper.isWorkingCopy((Workable)p1)) 
              {
                printStream.println("undoCheckout: "+ToolUtils.getOR(p1));
                WorkInProgressHelper.service.undoCheckout((Workable)p1);
              } 
              else // is c/o copy of working copy
              {
                printStream.println("undoCheckout: "+ToolUtils.getOR(p1));
                WorkInProgressHelper.service.undoCheckout((Workable)p1);
                p1 = PersistenceHelper.manager.refresh(p1); 
                printStream.println("deleting: "+ToolUtils.getOR(p1));
                if (!useSet) {
                  PersistenceHelper.manager.delete(p1);
                } else {
                  whs.add(p1);
                }
              }
            }
            else // not checked out ;-)
            {
              printStream.println("deleting: "+ToolUtils.getOR(p1));
              if (!useSet) {
                PersistenceHelper.manager.delete(p1);
              } else {
                whs.add(p1);
              }
            }
          } 
          catch (Exception e)
          {
            // Deleting an object with effectivities fails. Its eff vector is cleared and written
            // back, then the refreshed object is deleted again; a second failure is rethrown.
            String tmp="there are effectivities associated";
            if (e.toString().indexOf(tmp) != -1)
            {
              ((EffManagedVersion)delobj[j]).setEffVector(null);
              EffGroupAssistant.replaceEffVector((EffManagedVersion)delobj[j]);
              delobj[j] = PersistenceHelper.manager.refresh((Persistable)delobj[j]);
              try {
                PersistenceHelper.manager.delete((Persistable)delobj[j]);
              } catch (Exception e0) {
                printStream.println("err="+e0);
                throw e0;
              }
            }
            else
            {
              printStream.println("err="+e);
              throw e;
            }
          }
        }
        else
        {
          printStream.println("no Persistable: "+delobj[j]);
        }
      }
      // With -Dnnn the collected set is split into chunks. 1200 objects with -D500 are deleted as
      // 0-499, 500-999 and 1000-1199, one call and one timing line per chunk.
      if (useSet && whs.size()>0) {
        printStream.println("mass delete "+whs.size()+" objs");
        if (useSetSize && maxSetSize < whs.size()) {
          printStream.println("using multi sets for delete...");
          WTHashSet whs2= null;
          Object[] os = whs.toArray();
          long stt=0;
          for (int i=0; i<os.length; i+=maxSetSize) {
            whs2 = new WTHashSet();
            stt=System.currentTimeMillis();
            for (int j=0; j<maxSetSize && i+j<os.length; j++) {
              whs2.add(os[i+j]);
            }
            printStream.println("deleting objects from "+i+" to "+(i+whs2.size()-1));
            PersistenceHelper.manager.delete(whs2);
            printStream.println("set deleted. next set...");
            printStream.println("required time = "+(System.currentTimeMillis()-stt)+"ms");
          }
        } else {
          PersistenceHelper.manager.delete(whs);
        }
      }
      return n;
    }
	}

  /**
   * Runs inside the method server in one transaction and removes objects through the object
   * manager directly, without the higher-level delete. Failures on single objects are printed and
   * skipped, so the rest still commit; output goes to the server's stdout.
   */
  public static int doServerDel(Object[] delobj) throws Exception
  {
    Transaction tx = new Transaction();
    int n=0;
    try {
      tx.start();
      for (int j=0; j<delobj.length; j++) {
        if (delobj[j] instanceof Persistable) {
          if (delobj[j] instanceof Iterated) {
            if (!VersionControlHelper.isLatestIteration((Iterated)delobj[j])) {
              System.out.println("not latest Iteration: "+delobj[j]);
              continue;
            } 
          }
          System.out.println("delete obj "+(new ReferenceFactory()).getReferenceString((Persistable)delobj[j])+" on behalf of ListAll");
          try {
            PersistentObjectManager.getPom().remove((Persistable)delobj[j]);
            n++;
          } catch (Exception e) {
            e.printStackTrace(); // be soft, continue deletion
          }
        } else {
          System.out.println("no Persistable from ListAll: "+delobj[j]);
        }
      }
      tx.commit();
    } catch (Exception e) {
      tx.rollback();
      throw e;
    }
    return n;
  }

  /**
   * Expands every BinaryLink of obj on the server, without de-duplication or limit.
   */
  public static QueryResult doServerExpand(Persistable obj)
    throws Exception
  {
    logger.debug("expand obj "+ToolUtils.getOR(obj)+" on behalf of ListAll");
    return (QueryResult)PersistenceServerHelper.manager.expand(obj,"ALL",BinaryLink.class,false);
  }

  /**
   * Calls the server-side expansion directly when already in the server, otherwise remotely by
   * name with a matching parameter-type array.
   */
  public static Set doServerExpandUnique(Persistable obj, Integer maxLinks)
    throws Exception
  {
    if (wt.method.RemoteMethodServer.ServerFlag) {
      return _doServerExpandUnique(obj, maxLinks);
    } else {
      if (rms == null) rms=RemoteMethodServer.getDefault();
      return (Set)rms.invoke("_doServerExpandUnique", ListAll.class.getName(), null,
          new Class[] {Persistable.class,Integer.class},
          new Object[] {obj, maxLinks});
    }
  }

  /**
   * Collects version-to-version, object-to-version, version-to-object and object-to-object links
   * in that order into one set, which removes duplicates. count also counts duplicates, so limit
   * 500 with 300 links of the first kind and 400 of the second stops after 200 of the second.
   */
  public static Set _doServerExpandUnique(Persistable obj, Integer maxLinks) throws Exception
  {
    logger.debug("unique expand obj "+ToolUtils.getOR(obj)+" on behalf of ListAll");
    HashSet hs=new HashSet();
    int count=0;
    int limit=maxLinks.intValue();
    QueryResult qr=PersistenceServerHelper.manager.expand(obj,"ALL",VersionToVersionLink.class,false);
    logger.debug("unique expand v2v qr size="+qr.size());
    while (qr.hasMoreElements()) {
      hs.add(qr.nextElement());
      if (++count >= limit) {
        logger.info("maxlinks break after "+count);
        break;
      }
    }
    if (count>=limit) { logger.info("return maxlinks after v2v"); return hs; }
    qr=PersistenceServerHelper.manager.expand(obj,"ALL",ObjectToVersionLink.class,false);
    logger.debug("unique expand o2v qr size="+qr.size());
    while (qr.hasMoreElements()) {
      hs.add(qr.nextElement());
      if (++count >= limit) {
        logger.info("maxlinks break after "+count);
        break;
      }
    }
    if (count>=limit) { logger.info("return maxlinks after o2v"); return hs; }
    qr=PersistenceServerHelper.manager.expand(obj,"ALL",VersionToObjectLink.class,false);
    logger.debug("unique expand v2o qr size="+qr.size());
    while (qr.hasMoreElements()) {
      hs.add(qr.nextElement());
      if (++count >= limit) {
        logger.info("maxlinks break after "+count);
        break;
      }
    }
    if (count>=limit) { logger.info("return maxlinks after v2o"); return hs; }
    qr=PersistenceServerHelper.manager.expand(obj,"ALL",ObjectToObjectLink.class,false);
    logger.debug("unique expand o2o qr size="+qr.size());
    while (qr.hasMoreElements()) {
      hs.add(qr.nextElement());
      if (++count >= limit) {
        logger.info("maxlinks break after "+count);
        break;
      }
    }

    logger.info("found "+hs.size()+" links");

    return hs;
  }

  /**
   * -F runs the query through _serverQuery with access checks off and returns an unpaged result.
   * Otherwise a paging session of pageSize rows is opened at 0, which the caller must close.
   */
  public QueryResult serverQuery(QuerySpec qs) throws Exception {
    QueryResult rs;

    if (noAuth) {
      if (wt.method.RemoteMethodServer.ServerFlag) {
        rs=_serverQuery(qs);
      } else {
        rs = (QueryResult)RemoteMethodServer.getDefault().invoke("_serverQuery", ListAll.class.getName(), null,
            new Class[] { QuerySpec.class},
            new Object[] {qs});
      }
    } else {
      rs=PagingSessionHelper.openPagingSession(0,pageSize,qs);
      if (verbose) System.err.println("tot size="+((PagingQueryResult)rs).getTotalSize());
    }  

    return rs;
  } 

  public static QueryResult _serverQuery(QuerySpec qs) throws Exception {
    // Access enforcement is switched off only around the find and then put back to its previous
    // setting.
    boolean prev = SessionServerHelper.manager.setAccessEnforced(false);
    QueryResult qr = PersistenceHelper.manager.find(qs);
    SessionServerHelper.manager.setAccessEnforced(prev);
    return qr;
  } 

  /**
   * Rolls the object back from latest to the kept iteration; errors are printed and the return is
   * always 0.
   */
  public static int rollback(String latest, String r2keep) {
    try {
      Iterated latestIter=(Iterated)ToolUtils.objFromObid(latest);
      Iterated keeper=(Iterated)ToolUtils.objFromObid(r2keep);
      System.out.println("roll back from "+getDisplayIdentity(latestIter)+"."+latestIter.getIterationIdentifier().getValue()+
        " to "+getDisplayIdentity(keeper)+"."+keeper.getIterationIdentifier().getValue());
      VersionControlHelper.service.rollback(latestIter,keeper);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Rolls up from the earliest iteration to the kept one; like rollback, it always returns 0.
   */
  public static int rollup(String earliest, String r2keep) {
    try {
      Iterated earliestIter=(Iterated)ToolUtils.objFromObid(earliest);
      Iterated keeper=(Iterated)ToolUtils.objFromObid(r2keep);
      System.out.println("roll up from "+getDisplayIdentity(earliestIter)+"."+earliestIter.getIterationIdentifier().getValue()+
        " to "+getDisplayIdentity(keeper)+"."+keeper.getIterationIdentifier().getValue());
      VersionControlHelper.service.rollup(earliestIter,keeper);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Writes the Java serialization of the object to stdout, so stdout should be redirected to a
   * file. Returns 1 if resolving or writing fails.
   */
  public static int serializeIt(String obid) {
    try {
      Persistable p=(Persistable)ToolUtils.objFromObid(obid);
      ObjectOutputStream oos = new ObjectOutputStream(System.out);
      oos.writeObject(p);
      oos.close();
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }
    return 0;
  }

  /**
   * Rewrites the whole set on every new key; synchronized because the set is static and shared by
   * all instances. Write failures are only printed.
   */
  public static synchronized void dumpServerMethods() {
    try {
      ObjectOutputStream oos = new ObjectOutputStream (new FileOutputStream(serverMethodsFile));
      oos.writeObject(serverMethods);
      oos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tries the exact name, then get plus the capitalized name, then the first public method whose
   * lowercase name contains the lowercase candidate. "partnum" fails as getPartnum but matches
   * getPartNumber through "getpartnum". getMethods has no defined order, so among several
   * substring matches the pick is arbitrary.
   */
  private java.lang.reflect.Method findMethod(String method, Class c) {
    java.lang.reflect.Method m=null;

    try {
      m=c.getMethod(method);
    } catch (Exception e1) { }

    if (m == null && !method.startsWith("get")) {
      method="get"+method.substring(0,1).toUpperCase()+method.substring(1);
    }

    try {
      m=c.getMethod(method);
    } catch (Exception e1) { }

    if (m != null) {
      return m;
    }

    java.lang.reflect.Method[] cms = c.getMethods();
    method=method.toLowerCase();

    for (int q=0; q<cms.length; q++) {
      String mname = cms[q].getName().toLowerCase();
      if (mname.indexOf(method) >= 0) {
        return cms[q];
      }
    }

    return m;
  }

  /**
   * Effectivity text is built on the server; locally the call goes through the method server.
   */
  private String getEffInfo(EffManagedVersion obj, String indent) throws Exception {
    if (wt.method.RemoteMethodServer.ServerFlag) {
      return _getEffInfo(obj,indent);
    } else {
      if (rms == null) rms=RemoteMethodServer.getDefault();
      return (String)rms.invoke("_getEffInfo", ListAll.class.getName(), null,
          new Class[] {EffManagedVersion.class,String.class},
          new Object[] {obj, indent});
    }
  }

  /**
   * Lists each raw effectivity with its context, range "start-end" (empty end when open-ended) and
   * creation and deletion audits. Then it walks each populated eff group through its predecessor
   * chain. Any failure returns an error text instead of throwing.
   */
  public static String _getEffInfo(EffManagedVersion obj, String indent) throws Exception {
    StringBuffer sb=new StringBuffer();
    QueryResult qr = EffHelper.service.getEffs(obj);
    String indent2=indent+"   ";
    sb.append(indent+"Effectivities raw: "+qr.size()+nl);

    try {
      while (qr.hasMoreElements()) {
        Eff e=(Eff)qr.nextElement();
        sb.append(indent2+e+" "+e.getEffContext()); 
        if (e.getEffContext() != null) {
          sb.append(" ("+getDisplayIdentity((WTObject)e.getEffContext())+")");
        }

        EffRange er = e.getRange();
        String start = er.getStart().toString().trim();
        Serializable end = er.getEnd();
        if (end != null) end = end.toString().trim();
        else end = "";
        sb.append("  "+start+"-"+end+nl);

        EffChangeAudit creation = e.getCreation();
        if (creation != null) {
          sb.append(indent2+"   created "+creation.getPersistInfo().getCreateStamp()+" by "+creation.getModifier().getName());
        } else {
          sb.append(indent2+"   created info missing???");
        }

        EffChangeAudit deletion = e.getDeletion();
        if (deletion != null) {
          sb.append("      deleted "+deletion.getPersistInfo().getCreateStamp()+" by "+deletion.getModifier().getName());
        }
        sb.append(nl);
      }

      EffManagedVersion objdummy = (EffManagedVersion)EffGroupAssistant.populateEffVector(obj);
      sb.append(indent+"Effectivities:"+nl);
      Vector vec = objdummy.getEffVector();

      for (int j=0; vec != null && j<vec.size();j++) {
        EffGroup eg = (EffGroup)vec.get(j);
        do {
          sb.append(indent2+"context="+eg.getEffContext()+" at "+eg.getModifyStamp()+" range="+eg.getRange()+nl);
          eg = eg.getPredecessor();
        } while (eg != null);
      }
    } catch (Exception e3) {
      e3.printStackTrace();
      return "Err reading effs: "+e3;
    }

    return sb.toString();
  }

  /**
   * Refreshes the attribute container and prints each value. Each line shows the modify timestamp
   * of the value object, the definition name, a label from the type's name map (or "(adhoc)" plus
   * the display name), and the value formatted by its view type.
   */
  private void printIBAs(Object obj, String indent) throws Exception
  {
    printStream.println(indent+"Global Atts (IBAs):");
    Map names = initTi(obj);
    DefaultAttributeContainer cont = (DefaultAttributeContainer)IBAValueHelper.service.refreshAttributeContainer((IBAHolder)obj, null, null, null).getAttributeContainer();
    if (cont != null) 
    {
      AbstractValueView[] valueViews = cont.getAttributeValues();
      for (int j=0; j<valueViews.length; j++) 
      {
        printStream.print(indent+"   "+((WTObject)ToolUtils.objFromObid(valueViews[j].getObjectID())).getModifyTimestamp()+" ");
        String attName=valueViews[j].getDefinition().getName();
        printStream.print(attName);

        String value=(String)names.get(attName);
        if (value == null) {
          value="(adhoc) "+valueViews[j].getDefinition().getDisplayName();
        }
        printStream.print(" -> "+value+"=");

        if (valueViews[j] instanceof TimestampValueDefaultView) {
          // Dashes in the timestamp text become dots and its last two characters are dropped.
          printStream.println(((TimestampValueDefaultView)valueViews[j]).getValue().toString().replaceAll("-",".").replaceFirst("..$",""));
        } else if (valueViews[j] instanceof ReferenceValueDefaultView) {
          ReferenceValueDefaultView rvd = (ReferenceValueDefaultView)valueViews[j];
          printStream.println(rvd.getLiteIBAReferenceable().getIBAReferenceableDisplayString().toString());
        } else if (valueViews[j] instanceof UnitValueDefaultView) {
          printStream.println(" "+((UnitValueDefaultView)valueViews[j]).toUnit());
        } else {
          AbstractContextualValueDefaultView acvdv = (AbstractContextualValueDefaultView)valueViews[j];
          printStream.println(acvdv.getValueAsString());
        }
      }
    }
  }

  /**
   * Standard attributes are read only if the class has a getter named getTypeInfo plus its simple
   * name, e.g. getTypeInfoWTPart for WTPart; otherwise "not enabled" is printed.
   */
  private void printStdAtts(Object obj, String indent) throws Exception
  {
    printStream.println(indent+"Standard Atts:");
    String getterName = "getTypeInfo"+obj.getClass().getName().replaceFirst(".*\\.","");
    java.lang.reflect.Method m = null;
    try {
      m = obj.getClass().getMethod(getterName);
    } catch (Exception e) {
    }

    if (m == null) {
      printStream.println(indent+" - not enabled ("+getterName+") -");
      return;
    }

    dumpStdAtts(m.invoke(obj), initTi(obj));
  }

  private void printProcesses(Persistable p, String indent) throws Exception
  {
  	printStream.println(indent+"Processes:");
    Enumeration enum1 = WfEngineHelper.service.getAssociatedProcesses(p, null);
  	while (enum1.hasMoreElements()) {
  		WfProcess wp=(WfProcess)enum1.nextElement();
  		String containerWarn="";
  		// Processes whose container differs from the object's get a warning with the process
  		// container's name.
  		if (!((WTContained)p).getContainerReference().equals(wp.getContainerReference())) {
  			containerWarn=" (WARN: container="+wp.getContainerName()+")";
  		}
  		printStream.println(indent+"   "+ToolUtils.getOR(wp)+containerWarn);
  	}
  }

  private void printViewables(Representable representable, String indent) throws Exception
  {
  	printStream.println(indent+"Representations:");
    QueryResult qr = RepresentationHelper.service.getRepresentations(representable);
  	while (qr.hasMoreElements()) {
  		Representation r=(Representation)qr.nextElement();
  		printStream.println(indent+"   "+ToolUtils.getOR(r));
  	}
  }

  /**
   * Only the reference string is sent to the server; _getPathOccInfo resolves the object there
   * again.
   */
  private String getPathOccInfo(Persistable p, String indent) throws Exception {
    if (wt.method.RemoteMethodServer.ServerFlag) {
      return _getPathOccInfo(RF.getReferenceString(p), indent);
    } else {
      if (rms == null) rms=RemoteMethodServer.getDefault();
      return (String)rms.invoke("_getPathOccInfo", ListAll.class.getName(), null,
          new Class[] { String.class, String.class},
          new Object[] { RF.getReferenceString(p), indent});
    }
  }

  /**
   * Lists each uses occurrence with its usage link and that link's parent. A failure puts the
   * stack trace into the returned text instead of throwing.
   */
  public static String _getPathOccInfo(String oref, String indent) throws Exception {
    StringBuffer sb = new StringBuffer();
    try {
      QueryResult qr = OccurrenceHelper.service.getUsesOccurrences((PartPathOccurrence)ToolUtils.objFromObid(oref));
      while (qr.hasMoreElements()) {
        PartUsesOccurrence pu = (PartUsesOccurrence)qr.nextElement();
        sb.append(nl+indent+"   PartUsesOccurrence wt.part.PartUsesOccurrence:"+wt.fc.PersistenceHelper.getObjectIdentifier(pu).getId());
        WTPartUsageLink puu = (WTPartUsageLink)pu.getLink();
        sb.append(nl+indent+"      WTPartUsageLink "+ToolUtils.getOR(puu));
        sb.append(nl+indent+"         "+mypp(puu.getRoleAObject(), true));
      } 
    } catch (Exception e) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      e.printStackTrace(new PrintStream(baos));
      sb.append("Exception:"+nl);
      sb.append(baos.toString());
    }
    return sb.toString();
  }

  public static Object callMOnO(Object callOn, String methodName) throws WTException, RemoteException, InvocationTargetException {
    return callMOnO(callOn, methodName, true);
  }

  /**
   * Null targets return a message and print a marker stack trace. The Boolean wrapper matches the
   * Class array used for the remote call.
   */
  public static Object callMOnO(Object callOn, String methodName, boolean prettyP) throws WTException, RemoteException, InvocationTargetException {
    if (callOn == null) {
      (new Exception("wo?")).printStackTrace();
      return "NULL obj for "+methodName;
    }

    Object rc;
    Boolean bprettyP = new Boolean(prettyP);
    if (wt.method.RemoteMethodServer.ServerFlag) {
      rc = _callMOnO(callOn,methodName,bprettyP);
    } else {
      if (rms == null) rms=RemoteMethodServer.getDefault();
      rc=rms.invoke("_callMOnO", ListAll.class.getName(), null,
          new Class[] { Object.class, String.class, Boolean.class },
          new Object[] {callOn, methodName, bprettyP});
    }
    return rc;
  }

  /**
   * A String target is resolved as an object id first. Void methods are invoked and report "void".
   * With prettyP the result is pretty-printed onto one line. A throwing method yields the target
   * text plus " (*String)", and any other failure is returned as the exception object, not thrown.
   */
  public static Object _callMOnO(Object callOn, String methodName, Boolean prettyP) throws WTException {
    Method m=null;
    try {
      if (callOn instanceof String) {
        callOn=ToolUtils.objFromObid(callOn);
      }
      m = callOn.getClass().getMethod(methodName);
      Object rc;

      if (m == null) {
        rc = "method \""+methodName+"\" not found on "+callOn.getClass().getName();
      } else if (m.getReturnType().equals(Void.TYPE)) {
        rc = "void";
        m.invoke(callOn);
      } else {
        if (callOn == null) {
          rc = "NULL OBJ";
        } else {
          if (prettyP) {
            rc = mypp(m.invoke(callOn), true).replaceAll("\n\\s*"," ");
          } else {
            rc = m.invoke(callOn);
          }
        }
      }
      return rc;
    } catch (InvocationTargetException e) {
      return callOn.toString()+" (*String)";
    } catch (Exception e2) {
      e2.printStackTrace();
      return e2; 
    }
  }

  /**
   * Tries a local getDisplayIdentifier first. An Exception, which includes non-WTObject arguments
   * failing the cast, records the class permanently as server-only. An Error records it only for
   * this JVM through tempServerMethods. Either way the call is repeated on the server.
   */
  public static String getDisplayIdentity(Object co) {
    if (co==null) return "NULL";
    String dispId;
    String key=co.getClass().getName()+":getDisplayIdentifier";

    try {
      if (serverMethods.contains(key) || tempServerMethods.contains(key)) {
        dispId=""+callMOnO(co,"getDisplayIdentifier");
      } else {
        dispId = ""+((WTObject)co).getDisplayIdentifier();
      } 
    } catch (Exception e) {
      serverMethods.add(key);
      dumpServerMethods();
      try {
        dispId=""+callMOnO(co,"getDisplayIdentifier");
      } catch (Exception e2) {
        dispId="exception \""+e2+"\" calling getDisplayIdentifier()";
      }
    } catch (Error e3) {
      tempServerMethods.add(key);
      System.err.println("error "+e3+" calling getDisplayIdentifier on "+co.getClass().getName());
      try {
        dispId=""+callMOnO(co,"getDisplayIdentifier");
      } catch (Exception e5) {
        dispId="still error \""+e5+"\" calling getDisplayIdentifier()";
      }
    }

    return dispId;
  }

  /**
   * Returns 1 after printing usage, for no arguments or a single argument that starts with - but
   * is not "-". "ListAll -v" alone therefore prints usage.
   */
  public static int printUsage(String[] args, PrintStream ps) {
		if (args.length == 1 && args[0].equals("-")) {
      return 0;
		}
    if (args.length != 0 && !(args.length == 1 && args[0].startsWith("-"))) {
      return 0;
    }
    ps.println("");
    ps.println("usage: ListAll [-NN] [+X] [-V] [-v] [-d] [-i] [-n] [-f] [-s] [-j] [-e] class.to.Search getMethodToUse reg-exp.to.match");
    ps.println("       -v=verbose, -d=delete, -i=ignorecase, -n=use no-match -s=use SearchCondition");
    ps.println("       -f=force delete via pom -j=sort newer objects downwards -e=suppress exception stack trace");
    ps.println("       -V=suppress iteration output -VV[method]=suppress previous versions too (per unique method (number) return value)");
    ps.println("       -t=terse->output only obids -NN=print NN newest objects of given class (=highest ida2a2)"+nl+"see below for +X flags");
    ps.println("       -zNNN will limit links displayed to NNN (default for -z 500)");
    ps.println("   or: ListAll - < file-with-commands");
    ps.println("       if the only argument is \"-\", then ListAll will read STDIN and process each line as ListAll command.");
    ps.println("   or: ListAll -x obid");
    ps.println("       will instantiate the obj, then dump it's serialization data to stdout");
    ps.println("   or: ListAll -rb latest-iteration-obid to-be-kept-iteration-obid");
    ps.println("       roolback from latest to iteration to be kept (read: delete newest iteration[s])");
    ps.println("   or: ListAll -ru lowest-iteration-to-be-deleted-obid to-be-kept-iteration-obid");
    ps.println("       rollup from lowest to iteration to be kept (read: delete old iterations)");
    ps.println("   or: ListAll -o [+X] [-a] [-rN] [OV]R:class:ID");
    ps.println("       dumps the result of all getter methods. To allow reliable parsing [\\r\\n]+ in strings is replaced by \"\\n\".");
    ps.println("       -a to exclude superclass/interface methods.");
    ps.println("       -r to follow returned objects to N levels depth, default=1.");
    ps.println("       see below for +X flags");
    ps.println("   or: ListAll -u [-a] [-rN] UFID");
    ps.println("       dumps the result of all getter methods.");
    ps.println("       -a to exclude superclass/interface methods. -r to follow returned objects to Nth level.");
    ps.println("   or: ListAll [-f] -od obid [obid ...]");
    ps.println("       delete given obids, -f=force delete via pom, must be first arg");
    ps.println("   or: ListAll class-pattern");
    ps.println("       list all matching classes from classRegistry, then prompts for class/method/pattern");
    ps.println("   or: ListAll -m [-a] java.class");
    ps.println("       print a list of all methods with signatures");
    ps.println("       -a to exclude superclass/interface methods.");
    ps.println("   or: ListAll -NN java.class");
    ps.println("       will print the obids of the newest NN objects, e.g., ListAll -5 wtpart");
    ps.println("       if you combine this with method and pattern, only the newest NN objects will be searched,");
    ps.println("       thus preventing to retrieve a (possibly too) large QueryResult from windchill ;-)");
    ps.println("");
    ps.println("class can also be given as (absolute :-) unix name with .java or .class extension");
    ps.println("method e.g., getBlah can also be given as [bB]lah - if not found first method containing");
    ps.println("the string is used. if it contains a colon like myatt:number it will use getMyAtt for");
    ps.println("selection, and getNumber for output.");
    ps.println("without using -s flag all objects are retrieved and their getter method is called and the result");
    ps.println("is regexp-matched against the pattern specified. on large databases this is slow, therefore");
    ps.println("the -s flag can be used to add a searchcondition on the queryspec. this works for persistables.");
    ps.println("the wt searchcondition runs with LIKE, which means you must supply wildcards as % and _");
    ps.println("");
    ps.println("WARN: use of this tool to delete data - especially with the -f flag - on production data");
    ps.println("must only be done after proper backups and works only if the property ext.tools.ListAll.delete is true!!");
    ps.println("try to avoid -f as it bypasses *all* event handling and cleanup of links etc.");
    ps.println("using uppercase -D or -oD will collect the objects in a list and perform a multi-object operation");
    ps.println("to delete, but if the collections contains an object which causes an exception nothing gets deleted.");
    ps.println("use -Dnnnn to limit the size of the set that is deleted per call. e.g: -D500 will delete 500 objects with");
    ps.println("per persistencemanager call. the nr of delete calls depends on the actural result size.");
    ps.println("");
    ps.println("+X: during verbose output giving flags +[ieglrptvw] will only print");
    ps.println("    Ibas Effs Getters Links Related-processes PathOccIBAs ");
    ps.println("    Type Viewables(=Representations) WfExecutionObject-eventconfig");
    ps.println("   (e.g., +i only outputs Ibas)");
    ps.println("   using +X will assume -o if first non-flag arg matches :[0-9]+, else -v");
    ps.println("");
    ps.println("in case you run ListAll from a remotely mounted directory, with a mount point");
    ps.println("different from the servers directory (e.g., set WT_HOME=\\\\10.0.0.2\\export\\Windchill)");
    ps.println("you need to pass this info to ListAll with a java arg -Dcodebase=%WT_HOME%\\codebase");
    ps.println("");
    ps.println("when using ListAll thru ListAll.jsp you can set renderOtherObjAsLink(true) to enable hyperlinks in roleBObjects");
    ps.println("");
    ps.println("data retrieval internally happens with a paged query with a page size of 100");
    ps.println("");
    ps.println("comments, enhancement requests and complaints to tools@vendor.example ;-)");
    ps.println("current Version is: "+MAJOR+"."+MINOR);
    ps.println("");
    return 1;
  }

  public static int checkArgs(String[] args, PrintStream p) {
    for (int i=0; i<args.length;i++) {
      char[] c=args[i].toCharArray();
      for (int j=0; j<c.length; j++) {
        // U+FFFD in any argument means some characters could not be decoded, so the run stops
        // before touching any data.
        if (c[j]=='\uFFFD') {
          p.println("ERROR: found \\xFFFD in args - assuming bad encoding settings.");
          return 1;
        }
      }
    }
    return 0;
  }

  /**
   * Turns on the _OBIDBA_/_OBIDEA_ markers around other-side objects in orefInfo and processLinks.
   */
  public void renderOtherObjAsLink(boolean render) {
    this.renderOtherObjAsLink=render;
  }

  /**
   * Null and empty QueryResults get fixed texts. Otherwise ToolUtils.prettyPrint is used, and its
   * failures return a message instead of propagating.
   */
  private static String mypp(Object o, boolean multiLine) {
    if (o == null) {
      if (once2) {
        ToolUtils.logException(logger,new Exception("null obj from here ...."));
      }
      once2=false;
      return "mypp: NULL OBJ";
    }
    Throwable e1=null;
    try {
      if (o instanceof QueryResult && ((QueryResult)o).size()==0) {
        return "empty QueryResult";
      } else {
        return ToolUtils.prettyPrint(o, multiLine);
      }
    } catch (Throwable e) {
      e1=e;
      if (once) {
        e1.printStackTrace();
        // Unwraps nested throwables of both exception types and then the getCause chain, printing
        // each. The returned message names the innermost one reached.
        while ((e1 instanceof WTException) || (e1 instanceof com.infoengine.util.IEException)) {
          if (e1 instanceof WTException) {
            e1 = ((WTException)e1).getNestedThrowable();
          } else {
            e1 = ((com.infoengine.util.IEException)e1).getNestedThrowable();
          }
          if (e1 == null) {
            break;
          }
          e1.printStackTrace();
        }
        if (e1 != null) {
          Throwable cex = e1.getCause();
          while (cex != null) {
            cex.printStackTrace();
            if (cex instanceof Exception) {
              e1 = cex;
              cex = (Exception)e1.getCause();
            } else {
              cex = null;
            }
          }
        }
      }
      once=false;
      return "prettyprint exception on "+o+", err="+e1;
    }
  }

  /**
   * Turns a getter result into single-line text for regex matching and -VV grouping: arrays
   * pretty-printed, persistables and type references as ORs, iteration info as its state.
   */
  private static String on2n(Object rc) {
    String ost="";
    if (rc instanceof Object[]) {
      ost = mypp(rc,true).replaceAll("[\\x0a\\x0d]+"," ");
    } else if (rc instanceof Persistable) {
      ost=ToolUtils.getOR(rc);
    } else if (rc instanceof TypeDefinitionReference) {
      ost="OR:com.lorlevik.core.meta.type.mgmt.server.impl.WTTypeDefinition:"+((TypeDefinitionReference)rc).getKey().getId();
    } else if (rc instanceof IterationInfo) {
      ost="IterationInfo state="+((IterationInfo)rc).getState();
    } else {
      ost=""+rc;
    }
    return ost;
  }

  /**
   * Prints each getPtc* getter with the label stored under "p" plus the name from its fifth
   * character on. "getPtcString3" looks up "ptcString3", with "(unused)" when no label exists.
   */
  private void dumpStdAtts(Object stdInfo, Map<String,String> ti) throws Exception {
    if (stdInfo==null) return;
    if (ti2col2name == null) { initLWC(); }

    Method[] methods = stdInfo.getClass().getMethods();
    Arrays.sort(methods, new Comparator(){
      public int compare(Object x, Object y) {
        return ((java.lang.reflect.Method)x).getName().compareTo(((java.lang.reflect.Method)y).getName());
      }
    });

    String om=null;

    for (int i=0; i<methods.length; i++) {
      if (!(om=methods[i].getName()).startsWith("getPtc")) {
        continue;
      }
      printStream.println(indent+om+" -> "+ToolUtils.nn(ti.get("p"+om.substring(4)),"(unused)")+"="+methods[i].invoke(stdInfo));
    }
  }

  /**
   * Builds the label maps once per JVM. Column allocations give the short physical column name
   * mapped to "attribute(logical)" or "(unused)". IBA definitions give the IBA name mapped to the
   * definition name, both under the owning type's name.
   */
  private static void initLWC() throws Exception {
    ti2col2name=new HashMap();
    QueryResult qr = PersistenceHelper.manager.find(new QuerySpec(LWCColumnAllocation.class));
    while (qr.hasMoreElements()) {
      LWCColumnAllocation fca = (LWCColumnAllocation)qr.nextElement();
      Map<String,String> names =null;
      if ((names = ti2col2name.get(fca.getTypeDef().getName())) == null) {
        ti2col2name.put(fca.getTypeDef().getName(),(names=new HashMap()));
      }
      LWCFlexAttDefinition attDef = (LWCFlexAttDefinition)fca.getAttributeDef();
      names.put(fca.getPhysicalName().replaceFirst(".*\\.",""), attDef == null ? "(unused)" : attDef.getName()+"("+fca.getLogicalName()+")");
    }

    qr = PersistenceHelper.manager.find(new QuerySpec(LWCIBAAttDefinition.class));
    while (qr.hasMoreElements()) {
      LWCIBAAttDefinition fca = (LWCIBAAttDefinition)qr.nextElement();
      Map<String,String> names =null;
      if ((names = ti2col2name.get(fca.getContext().getName())) == null) {
        ti2col2name.put(fca.getContext().getName(),(names=new HashMap()));
      }
      names.put(fca.getIba().getName(),fca.getName());
    }

    if (logger.isTraceEnabled()) logger.trace("ti2col2name="+ToolUtils.prettyPrint(ti2col2name));
  }

  private Map<String,String> initTi(Object stdInfo) throws Exception {
    if (ti2col2name == null) { initLWC(); }
    String ti=null;
    Map<String,String> names=null;
    // Non-typed objects are keyed by class name, typed ones by the part of their external type
    // identifier after the last "|".
    if (!(stdInfo instanceof Typed)) {
      ti=stdInfo.getClass().getName();
    } else {
      ti=TypedUtilityServiceHelper.service.getExternalTypeIdentifier((Typed)stdInfo).replaceFirst(".*\\|","");
    }
    // An empty map is stored for unknown types, so later lookups return null and IBA values are
    // shown as adhoc.
    if ((names = ti2col2name.get(ti)) == null) {
      ti2col2name.put(ti,(names=new HashMap()));
    }
    return names;
  }
}
