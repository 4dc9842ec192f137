// Stand-in for the host's PublishJob: a publishing job's settings, temp dir, last ED file and status lines.
package com.lorlevik.wvs.server.publish;

import com.lorlevik.wvs.common.util.WVSProperties;
import com.lorlevik.wvs.server.loader.NavigationHelper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import wt.filter.NavigationCriteria;
import wt.util.WTMessage;
import wt.util.WTProperties;
import wt.vc.config.LatestConfigSpec;

public class PublishJob extends WVSProcessingJob {
    private static final String RESOURCE = "com.lorlevik.wvs.server.publish.publishResource";
    private final File tempDir;
    private final NavigationCriteria navigationCriteria = NavigationHelper.getNavigationCriteria(new LatestConfigSpec());
    private final int cadTimeout = new WVSProperties().getCADTimeout();
    private final List<String> statusLines = new ArrayList<>();
    private final List<String> referencedFiles = new ArrayList<>();
    private final String repName, repDesc;
    private String lastEDFile;

    /** a job with its own temp dir under wt.temp; the representation it stores gets repName and repDesc */
    public PublishJob(String actionFileString, String repName, String repDesc) throws IOException {
        super(actionFileString);
        this.repName = repName;
        this.repDesc = repDesc;
        File base = new File(WTProperties.getLocalProperties().getProperty("wt.temp", System.getProperty("java.io.tmpdir")));
        base.mkdirs();
        tempDir = Files.createTempDirectory(base.toPath(), "publish").toFile();
    }

    /** records the message of code in publishResource, with param as {0} */
    public void addStatusLine(String code, Object param) {
        statusLines.add(code + " " + WTMessage.getLocalizedMessage(RESOURCE, code, param == null ? null : new Object[]{param}));
    }

    public void addStatusLine(String line) { statusLines.add(line); }
    public List<String> getStatusLines() { return statusLines; }

    public File getTempDir() { return tempDir; }
    public NavigationCriteria getNavigationCriteria() { return navigationCriteria; }
    public NavigationCriteria getPartNavigationCriteria() { return navigationCriteria; }
    public int getComponentCADTimeout() { return cadTimeout; }
    public int getAssemblyCADTimeout() { return cadTimeout; }
    public int getDrawingCADTimeout() { return cadTimeout; }
    public boolean isRepDefault() { return true; }
    public String getRepName() { return repName; }
    public String getRepDesc() { return repDesc; }
    /** 1: the structure as built; 3: full geometry, with the parts that are not built from CAD */
    public int getStructureType() { return 1; }

    public String getLastEDFile() { return lastEDFile; }
    public void setLastEDFile(String f) { lastEDFile = f; }
    public List<String> getReferencedFiles() { return referencedFiles; }
}
