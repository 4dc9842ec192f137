// Stand-in for the host's BuildHistory: a part iteration (role built) was built by a document iteration (role builtBy).
package wt.build;

import wt.fc.ObjectToObjectLink;

public class BuildHistory extends ObjectToObjectLink {
    protected String roleAName() { return "built"; }
    protected String roleBName() { return "builtBy"; }
}
