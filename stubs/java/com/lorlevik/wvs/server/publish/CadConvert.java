// Stand-in for the host's CadConvert: what the publisher calls on a CAD converter, in its order (init, type, then content, conversion and store steps).
package com.lorlevik.wvs.server.publish;

import java.io.File;
import java.net.URLConnection;
import wt.content.ContentItem;
import wt.content.URLData;
import wt.epm.EPMDocument;
import wt.representation.Representable;

public interface CadConvert {
    boolean init(WVSProcessingJob job, EPMDocument doc, Representable part, String options);
    int getType(boolean assembly, boolean withContent);
    int getAssemblyType();
    String getLocalFileNameFromContentItem(ContentItem cit);
    boolean getLocalFileContentFromContentItem(ContentItem cit, File file);
    String getAuthenticationString(URLData link);
    boolean useDistributedCadAgent(String wrktype);
    URLConnection getURLDataConnection(URLData link);

    String getComponentName();
    int getComponentContent(boolean content);
    String doComponentConversion(boolean convert, int numComponents);
    int storeComponentRepresentation(boolean store, File edfile);

    String getAssemblyName();
    int getAssemblyContent(boolean content, boolean store);
    String doAssemblyConversion(boolean convert, boolean store, int numComponents);
    int storeAssemblyRepresentation(boolean convert, boolean store, File edfile);

    String getDrawingName();
    int getDrawingContent(boolean content);
    String doDrawingConversion(boolean convert, int numFiles);
    int storeDrawingRepresentation(boolean convert, File edfile);
}
