// Stand-in for the host's ConfigSpec: selects iterations of a master.
package wt.vc.config;

public interface ConfigSpec extends java.io.Serializable {
}
