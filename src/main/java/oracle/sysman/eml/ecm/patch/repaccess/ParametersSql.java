/*
 * Stores a named patching parameter as an upsert: it updates the row by name first and inserts one
 * only when no row was changed.
 */
package oracle.sysman.eml.ecm.patch.repaccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The patching parameters stored in the repository (name = value), such as Patch_Search_URL.
 */
public class ParametersSql
{
  private static final String UPDATE =
    "UPDATE mgmt_parameters SET parameter_value = ? WHERE parameter_name = ?";
  private static final String INSERT =
    "INSERT INTO mgmt_parameters (parameter_name, parameter_value) VALUES (?, ?)";

  /** Stores the parameter's value; the caller commits. */
  public static void setParameterValue(Connection conn, String name, String value)
    throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(UPDATE);
      stmt.setString(1, value);
      stmt.setString(2, name);
      // executeUpdate returns the count of changed rows, and more than zero means the name already
      // existed.
      if (stmt.executeUpdate() > 0)
        return;
      // The update statement is closed before the insert is prepared, so only one is open at a
      // time; the finally block then closes whichever is current.
      JDBCUtil.close(stmt);
      stmt = conn.prepareStatement(INSERT);
      stmt.setString(1, name);
      stmt.setString(2, value);
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
