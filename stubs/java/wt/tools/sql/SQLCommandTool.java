// Stand-in for the host's SQLCommandTool: an H2 in-memory database whose master tables are filled from the store.
package wt.tools.sql;

import java.sql.*;
import wt.doc.WTDocumentMaster;
import wt.enterprise.Master;
import wt.epm.EPMDocumentMaster;
import wt.fc.Store;
import wt.part.WTPartMaster;

public class SQLCommandTool {
    private static int databases = 0;

    public static Connection getConnection(String user, String password) throws SQLException {
        // Each call opens a fresh in-memory H2 database holding only three master tables, where
        // the host's tool connects to its own database.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:wt" + (++databases), user == null ? "" : user, password == null ? "" : password);
        fill(c, "EPMDocumentMaster", "documentNumber", EPMDocumentMaster.class);
        fill(c, "WTDocumentMaster", "WTDocumentNumber", WTDocumentMaster.class);
        fill(c, "WTPartMaster", "WTPartNumber", WTPartMaster.class);
        return c;
    }

    private static void fill(Connection c, String table, String numberColumn, Class<? extends Master> type) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute("CREATE TABLE " + table + " (classnameA2A2 VARCHAR(200), idA2A2 BIGINT, " + numberColumn + " VARCHAR(200))");
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " VALUES (?, ?, ?)")) {
            for (Master m : Store.all(type)) {
                ps.setString(1, m.getClass().getName());
                ps.setLong(2, m.getPersistInfo().getObjectIdentifier().getId());
                ps.setString(3, m.getNumber());
                ps.executeUpdate();
            }
        }
    }
}
