// Stand-in for the host's Quantity: amount and unit (each by default) of a part usage.
package wt.part;

public class Quantity implements java.io.Serializable {
    private double amount = 1;
    private QuantityUnit unit = new QuantityUnit("ea");

    public static Quantity newQuantity() { return new Quantity(); }

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public QuantityUnit getUnit() { return unit; }
    public String toString() { return amount + " " + unit; }
}
