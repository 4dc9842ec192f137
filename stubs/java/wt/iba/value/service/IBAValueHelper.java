// Stand-in for the host's IBAValueHelper: access to the attribute value service.
package wt.iba.value.service;

public class IBAValueHelper {
    public static final IBAValueService service = new IBAValueService();
}
