// Stand-in for the host's WTPartBaselineConfigSpec: selects the part iterations of a baseline.
package wt.part;

import wt.vc.baseline.Baseline;
import wt.vc.config.ConfigSpec;

public class WTPartBaselineConfigSpec implements ConfigSpec {
    private Baseline baseline;

    public static WTPartBaselineConfigSpec newWTPartBaselineConfigSpec(Baseline baseline) {
        WTPartBaselineConfigSpec cs = new WTPartBaselineConfigSpec();
        cs.baseline = baseline;
        return cs;
    }

    public Baseline getBaseline() { return baseline; }
}
