// Stand-in for the host's WTContext: the client context with its locale.
package wt.util;

import java.util.Locale;

public class WTContext {
    private static final WTContext context = new WTContext();
    private Locale locale = Locale.getDefault();

    public static void init(String[] args) { }
    public static WTContext getContext() { return context; }

    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
}
