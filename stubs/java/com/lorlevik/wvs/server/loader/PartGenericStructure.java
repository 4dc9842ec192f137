// Stand-in for the host's PartGenericStructure: adds the parts that a part uses but no CAD document builds to an ED component.
package com.lorlevik.wvs.server.loader;

import com.lorlevik.wvs.server.util.Structure2;
import wt.epm.build.EPMBuildRule;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.filter.NavigationCriteria;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartUsageLink;
import wt.representation.Representable;
import wt.vc.Iterations;

public class PartGenericStructure {
    public static void addNonBuiltParts(Structure2.Comp comp, Representable part, NavigationCriteria nc) throws Exception {
        if (!(part instanceof WTPart)) return;
        QueryResult qr = PersistenceHelper.manager.navigate(part, "uses", WTPartUsageLink.class);
        while (qr.hasMoreElements()) {
            WTPartMaster m = (WTPartMaster)qr.nextElement();
            if (Iterations.ofMaster(m).isEmpty()) continue;
            WTPart used = (WTPart)Iterations.ofMaster(m).get(0);
            if (PersistenceHelper.manager.navigate(used, "buildSource", EPMBuildRule.class).hasMoreElements()) continue;
            Structure2.putPropertyValue(comp.addChild(used.getNumber()), "Part_number", used.getNumber(), null);
        }
    }
}
