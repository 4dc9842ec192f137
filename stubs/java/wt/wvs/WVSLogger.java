// Stand-in for the host's WVSLogger: the publisher's logger, a log4j logger named after the class.
package wt.wvs;

import org.apache.log4j.Logger;

public class WVSLogger {
    private final Logger logger;

    private WVSLogger(Logger l) { logger = l; }

    public static WVSLogger getLogger(Class c, String category) { return new WVSLogger(Logger.getLogger(c)); }

    public void debug(Object msg) { logger.debug(msg); }
    public void debug(Object msg, Throwable t) { logger.debug(msg, t); }
}
