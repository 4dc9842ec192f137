// Stand-in for the host's WTMessage: formats a message of a resource bundle.
package wt.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class WTMessage {
    public static String getLocalizedMessage(String bundle, String key, Object[] params) {
        return getLocalizedMessage(bundle, key, params, Locale.getDefault());
    }

    public static String getLocalizedMessage(String bundle, String key, Object[] params, Locale locale) {
        String text = ResourceBundle.getBundle(bundle, locale).getString(key);
        return params == null ? text : MessageFormat.format(text, params);
    }
}
