// Stand-in for the host's WTUser: a user kept in the store.
package wt.org;

public class WTUser extends WTPrincipal {
    public static final String NAME = "name";
    private String fullName;

    public static WTUser newWTUser(String name) {
        WTUser u = new WTUser();
        u.name = name;
        u.fullName = name;
        return u;
    }

    public String getFullName() { return fullName; }
    public String getIdentity() { return "User: " + name; }
}
