// Stand-in for the host's attribute value service: reads a holder's attribute container from the store and writes it back.
package wt.iba.value.service;

import java.util.Locale;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.iba.definition.StringDefinition;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.StringValue;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.StringValueDefaultView;
import wt.util.WTException;

public class IBAValueService {
    /** gives the holder a container with the views of its stored values, by ascending id */
    public IBAHolder refreshAttributeContainer(IBAHolder holder, Object constraint, Locale locale, Object spec) throws WTException {
        if (!Store.contains(holder)) throw new ObjectNoLongerExistsException(holder);
        DefaultAttributeContainer c = new DefaultAttributeContainer();
        for (Store.Held h : Store.heldBy(holder))
            if (h instanceof StringValue) c.addAttributeValue(new StringValueDefaultView((StringValue)h));
        holder.setAttributeContainer(c);
        return holder;
    }

    /** stores the string values of the holder's container: new views as new values, the others over their stored value */
    public IBAHolder updateAttributeContainer(IBAHolder holder, Object constraint, Locale locale, Object spec) throws WTException {
        if (!Store.contains(holder)) throw new ObjectNoLongerExistsException(holder);
        if (!(holder.getAttributeContainer() instanceof DefaultAttributeContainer)) throw new WTException("no attribute container on " + holder);
        Store.begin();
        try {
            for (AbstractValueView v : ((DefaultAttributeContainer)holder.getAttributeContainer()).getAttributeValues()) {
                // Views of other value kinds are skipped and never stored here, unlike the real
                // service, which stores every value type.
                if (!(v instanceof StringValueDefaultView)) continue;
                String value = ((StringValueDefaultView)v).getValue();
                ObjectIdentifier oid = v.getObjectID();
                StringValue stored;
                if (oid == null) {
                    stored = StringValue.newStringValue(holder, (StringDefinition)v.getDefinition(), value);
                } else {
                    Persistable p = Store.get(oid.getId());
                    if (!(p instanceof StringValue) || !holder.equals(((StringValue)p).heldBy())) throw new ObjectNoLongerExistsException(oid);
                    stored = (StringValue)p;
                    stored.setValue(value);
                }
                Store.put(stored);
            }
            Store.commit();
        } catch (RuntimeException e) {
            Store.rollback();
            throw e;
        }
        return refreshAttributeContainer(holder, constraint, locale, spec);
    }
}
