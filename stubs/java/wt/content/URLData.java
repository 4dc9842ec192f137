// Stand-in for the host's URLData: a link held as content.
package wt.content;

public class URLData extends ContentItem {
    private String urlLocation;

    public String getUrlLocation() { return urlLocation; }
    public String getDisplayIdentifier() { return urlLocation; }
}
