// Stand-in for the host's ConstantExpression: a constant value in a condition.
package wt.query;

public class ConstantExpression implements java.io.Serializable {
    final Object value;

    public ConstantExpression(Object value) { this.value = value; }
}
