// Stand-in for the host's QuantityUnit: the unit of a quantity.
package wt.part;

public class QuantityUnit implements java.io.Serializable {
    private final String value;

    QuantityUnit(String value) { this.value = value; }
    public String getStringValue() { return value; }
    public String toString() { return value; }
}
