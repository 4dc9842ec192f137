// Stand-in for the host's SearchCondition: =, LIKE and NOT LIKE (with % and _) on an attribute.
package wt.query;

import java.util.regex.Pattern;
import wt.util.WTException;

public class SearchCondition implements java.io.Serializable {
    private final ClassAttribute attribute;
    private final SQLFunction function;
    private final String operator;
    private final Object value;

    public SearchCondition(Class c, String attribute, String operator, String value) throws WTException {
        this(new ClassAttribute(c, attribute), null, operator, value);
    }

    public SearchCondition(SQLFunction function, String operator, ConstantExpression value) throws WTException {
        this(null, function, operator, value.value);
    }

    private SearchCondition(ClassAttribute attribute, SQLFunction function, String operator, Object value) throws WTException {
        // Only =, LIKE and NOT LIKE are accepted; other operators the host's SearchCondition
        // supports, such as <, throw here.
        if (!operator.equals("=") && !operator.equals("LIKE") && !operator.equals("NOT LIKE")) throw new WTException("unknown operator " + operator);
        this.attribute = attribute;
        this.function = function;
        this.operator = operator;
        this.value = value;
    }

    boolean test(Object o) throws WTException {
        Object v = function != null ? function.valueOf(o) : attribute.valueOf(o);
        if (v == null || value == null) return false;
        if (operator.equals("=")) return v.toString().equals(value.toString());
        boolean like = like(value.toString()).matcher(v.toString()).matches();
        return operator.equals("LIKE") ? like : !like;
    }

    /** turns a LIKE pattern into a regular expression */
    static Pattern like(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') re.append(".*");
            else if (ch == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }
}
