package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the text of a framework function by name.
 */
public class GetPAFFunction extends DataAccessObject
{
  public String getPAFFunction(Connection conn, String name) throws SQLException
  {
    return queryString(conn, "SELECT body FROM mgmt_paf_functions WHERE name = ?", new Object[] {name});
  }
}
