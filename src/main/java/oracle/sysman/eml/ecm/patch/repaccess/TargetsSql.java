package oracle.sysman.eml.ecm.patch.repaccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Repository writes for patching: the support account used with the patch service.
 */
public class TargetsSql
{
  private static final String UPDATE =
    "UPDATE mgmt_aru_credentials SET aru_username = ?, aru_password = ?";
  private static final String INSERT =
    "INSERT INTO mgmt_aru_credentials (aru_username, aru_password) VALUES (?, ?)";

  /** Stores the support account's user name and password; the caller commits. */
  public static void setMetalinkCredentials(Connection conn, String user, String password)
    throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(UPDATE);
      stmt.setString(1, user);
      stmt.setString(2, password);
      if (stmt.executeUpdate() > 0)
        return;
      JDBCUtil.close(stmt);
      stmt = conn.prepareStatement(INSERT);
      stmt.setString(1, user);
      stmt.setString(2, password);
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
