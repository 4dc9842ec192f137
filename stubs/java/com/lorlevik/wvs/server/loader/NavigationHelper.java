// Stand-in for the host's NavigationHelper: makes the navigation criteria of a config spec.
package com.lorlevik.wvs.server.loader;

import wt.filter.NavigationCriteria;
import wt.vc.config.ConfigSpec;

public class NavigationHelper {
    public static NavigationCriteria getNavigationCriteria(ConfigSpec spec) {
        return new NavigationCriteria(spec.getClass().getSimpleName(), spec);
    }
}
