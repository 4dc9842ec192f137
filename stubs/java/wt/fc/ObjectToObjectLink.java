// Stand-in for the host's ObjectToObjectLink: a link between two stored objects.
package wt.fc;

public abstract class ObjectToObjectLink extends StoreLink {
}
