// Stand-in for the host's ApplicationData: a file held as content; its bytes are kept in the store.
package wt.content;

public class ApplicationData extends ContentItem {
    private String fileName;
    private long fileSize;
    private String category;
    private byte[] content;

    public static ApplicationData newApplicationData(ContentHolder holder) {
        ApplicationData a = new ApplicationData();
        a.init(holder);
        return a;
    }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getDisplayIdentifier() { return fileName; }

    // stand-in state, written and read by the content service
    byte[] content() { return content; }
    void content(byte[] b) { content = b; fileSize = b.length; }
}
