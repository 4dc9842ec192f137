// Stand-in for the host's FileHelper: writes a CAD document's content items into a directory for the CAD worker.
package com.lorlevik.wvs.server.util;

import com.lorlevik.wvs.server.publish.CadConvert;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentServerHelper;
import wt.epm.EPMDocument;
import wt.filter.NavigationCriteria;

public class FileHelper {
    /**
     * writes the document's content items (those of its family table when it is an instance or generic
     * without content of its own) into dir under the converter's local names (a null name skips the item);
     * {"OK<count>", names...}, or {message} on an error
     */
    public static String[] getFileContent(EPMDocument doc, boolean primary, boolean secondary, File dir, NavigationCriteria nc,
                                          int depth, CadConvert converter) {
        try {
            ContentHolder holder = ContentHelper.service.getContents(doc);
            Vector items = ContentHelper.getContentListAll(holder);
            if (items.isEmpty()) {
                Object table = doc.isInstance() ? PublishUtils.findGenericFromInstance(doc, nc)[2]
                    : doc.isGeneric() ? PublishUtils.findFamilyTableFromEPMDocument(doc, nc) : null;
                if (table != null) items = ContentHelper.getContentListAll(ContentHelper.service.getContents((ContentHolder)table));
            }
            List<String> rc = new ArrayList<>();
            rc.add(null);
            for (Object o : items) {
                String name = converter.getLocalFileNameFromContentItem((ContentItem)o);
                if (name == null || !(o instanceof ApplicationData)) continue;
                try (InputStream in = ContentServerHelper.service.findContentStream((ApplicationData)o)) {
                    Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                rc.add(name);
            }
            rc.set(0, "OK" + (rc.size() - 1));
            return rc.toArray(new String[0]);
        } catch (Exception e) {
            return new String[]{"Unable to transfer the content of " + doc.getNumber() + ": " + e};
        }
    }
}
