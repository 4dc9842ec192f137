// Stand-in for the host's CadProxy: the CAD worker; writes an ED file for the file it is given into the job's temp dir.
package com.lorlevik.wvs.common.cadagent;

import com.lorlevik.wvs.server.publish.PublishJob;
import com.lorlevik.wvs.server.util.Structure2;
import java.io.File;
import java.io.IOException;

public class CadProxy {
    private final PublishJob job;
    private boolean thumbnail;

    public CadProxy(PublishJob job) { this.job = job; }

    /** seconds the worker may take; the stand-in's worker takes none */
    public void setMaxWaitTime(int seconds) { }
    public void setThumbnail(boolean b) { thumbnail = b; }

    /** the ED file made for the file (with the instance, if any), which becomes the job's last ED file; null when the file is missing */
    public String ConvertCadFile(String cadType, String file, String instance, String arg1, String arg2) {
        File f = new File(file);
        if (!f.isFile()) return null;
        try {
            Structure2 st = new Structure2();
            Structure2.Comp root = st.addComp(f.getName());
            Structure2.putPropertyValue(root, "Source_file_name", f.getName(), null);
            Structure2.putPropertyValue(root, "CAD_type", cadType, null);
            Structure2.putPropertyValue(root, "File_size", "" + f.length(), null);
            if (instance != null && !instance.isEmpty()) Structure2.putPropertyValue(root, "Instance_Name", instance, null);
            if (thumbnail) Structure2.putPropertyValue(root, "Thumbnail", "true", null);
            File ed = new File(job.getTempDir(), f.getName() + ".ed");
            st.writeEDUsingEDPMap(ed.getPath());
            job.setLastEDFile(ed.getPath());
            return ed.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
