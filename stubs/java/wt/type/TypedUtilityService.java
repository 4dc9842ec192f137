// Stand-in for the host's typed utility service: the external type identifier of an object's type.
package wt.type;

import java.util.ArrayDeque;
import java.util.Deque;
import wt.util.WTException;

public class TypedUtilityService {
    /** "WCTYPE|<class name>"; a subclass of a typed class is listed beneath it, as a subtype: "WCTYPE|wt.epm.EPMDocument|<subclass>" */
    public String getExternalTypeIdentifier(Typed obj) throws WTException {
        Deque<String> segments = new ArrayDeque<>();
        // Uses Java subclasses; the host derives subtypes from soft type definitions.
        for (Class<?> c = obj.getClass(); c != null && Typed.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()); c = c.getSuperclass())
            segments.addFirst(c.getName());
        return "WCTYPE|" + String.join("|", segments);
    }
}
