// Stand-in for the host's TypedUtilityServiceHelper: entry to the typed utility service.
package wt.type;

public class TypedUtilityServiceHelper {
    public static final TypedUtilityService service = new TypedUtilityService();
}
