// Stand-in for the host's WVSProcessingJob: a job of the publisher with the action string it was queued with.
package com.lorlevik.wvs.server.publish;

public class WVSProcessingJob {
    private final String actionFileString;

    protected WVSProcessingJob(String actionFileString) { this.actionFileString = actionFileString; }

    /** the action string, such as "<wvsoptions>cadrepname=R1"; null for none */
    public String getActionFileString() { return actionFileString; }
}
