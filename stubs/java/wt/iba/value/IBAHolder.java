// Stand-in for the host's IBAHolder: an object that carries instance-based attributes.
package wt.iba.value;

import wt.fc.Persistable;

public interface IBAHolder extends Persistable {
    Object getAttributeContainer();
    void setAttributeContainer(Object container);
}
