// Stand-in for the host's WVSProperties: the publisher's settings (wvs.* keys of wt.properties).
package com.lorlevik.wvs.common.util;

import wt.util.WTProperties;

public class WVSProperties {
    private static String get(String key, String dflt) {
        try {
            return WTProperties.getLocalProperties().getProperty(key, dflt);
        } catch (java.io.IOException e) {
            return dflt;
        }
    }

    public boolean isMatchCADNames() { return Boolean.parseBoolean(get("wvs.matchCADNames", "false")); }
    public boolean isCopyTransform() { return Boolean.parseBoolean(get("wvs.copyTransform", "false")); }
    /** seconds the CAD worker may take */
    public int getCADTimeout() { return Integer.parseInt(get("wvs.cadTimeout", "600")); }
}
