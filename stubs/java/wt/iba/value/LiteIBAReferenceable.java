// Stand-in for the host's LiteIBAReferenceable: the object that a reference attribute points at.
package wt.iba.value;

public interface LiteIBAReferenceable extends java.io.Serializable {
    String getIBAReferenceableDisplayString();
}
