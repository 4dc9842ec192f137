// Stand-in for the host's DefaultAttributeContainer: the attribute values of a holder, as views.
package wt.iba.value;

import java.util.ArrayList;
import java.util.List;
import wt.iba.value.litevalue.AbstractValueView;

public class DefaultAttributeContainer implements java.io.Serializable {
    private final List<AbstractValueView> values = new ArrayList<>();

    public AbstractValueView[] getAttributeValues() { return values.toArray(new AbstractValueView[0]); }
    public void addAttributeValue(AbstractValueView v) { values.add(v); }
}
