/*
 * Returns the value of the mgmt_parameters row with the given name; GetLogLevel and
 * GetNotificationParams read their settings through it.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads a management parameter by name.
 */
public class GetMGMTParam extends DataAccessObject
{
  public String getMGMTParam(Connection conn, String name) throws SQLException
  {
    // An unknown name matches no row.
    return queryString(conn, "SELECT parameter_value FROM mgmt_parameters WHERE parameter_name = ?",
                       new Object[] {name});
  }
}
