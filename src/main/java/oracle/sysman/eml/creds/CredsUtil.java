package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The credentials kept in the repository for a target, by credential set
 * (HostCredsNormal, DBCredsNormal ...).
 */
public class CredsUtil
{
  /** {user name, password} of the target's credential set, or null when none is kept. */
  public static String[] getCreds(Connection conn, String targetName, String targetType, String credSet,
                                  HttpServletRequest request) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select user_name, password from mgmt_credentials "
                                   + "where target_name = ? and target_type = ? and credential_set_name = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.setString(3, credSet);
      rs = stmt.executeQuery();
      return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
