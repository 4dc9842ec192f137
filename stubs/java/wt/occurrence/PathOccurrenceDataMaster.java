// Stand-in for the host's PathOccurrenceDataMaster: the master of the iterations of a path occurrence's data.
package wt.occurrence;

import wt.enterprise.Master;

public class PathOccurrenceDataMaster extends Master {
    public static PathOccurrenceDataMaster newPathOccurrenceDataMaster(String number) {
        PathOccurrenceDataMaster m = new PathOccurrenceDataMaster();
        m.setNumber(number);
        m.setName(number);
        return m;
    }
}
