// Stand-in for the host's PathOccurrenceContext: an iteration (the top assembly) that path occurrences are seen in.
package wt.occurrence;

import wt.vc.Iterated;

public interface PathOccurrenceContext extends Iterated {
}
