// Stand-in for the host's ContentServerHelper: access to the server-side content service.
package wt.content;

public class ContentServerHelper {
    public static final ContentServiceSvr service = new ContentServiceSvr();
}
