// Stand-in for the host's OccurrenceableLink: a link that can carry occurrences.
package wt.occurrence;

import wt.fc.BinaryLink;

public interface OccurrenceableLink extends BinaryLink {
}
