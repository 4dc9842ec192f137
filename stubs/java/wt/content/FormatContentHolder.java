// Stand-in for the host's FormatContentHolder: a content holder with a primary content and a format.
package wt.content;

public interface FormatContentHolder extends ContentHolder {
}
