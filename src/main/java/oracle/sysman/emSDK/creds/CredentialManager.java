package oracle.sysman.emSDK.creds;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The preferred credentials that the repository keeps for targets: a database login
 * (credential set DBCredsNormal) and a host login (HostCreds, on the target type host).
 */
public class CredentialManager
{
  public static final String DB_CREDS = "DBCredsNormal";
  public static final String HOST_CREDS = "HostCreds";

  private static final CredentialManager s_instance = new CredentialManager();

  public static CredentialManager getInstance()
  {
    return s_instance;
  }

  /**
   * The privilege delegation values stored with a credential, written as name=value pairs
   * separated by semicolons; none for null.
   */
  public CredRowRecord[] getPdpValues(String pdpData)
  {
    java.util.List values = new java.util.ArrayList();
    if (pdpData != null)
    {
      String[] pairs = pdpData.split(";");
      for (int i = 0; i < pairs.length; i++)
      {
        int eq = pairs[i].indexOf('=');
        if (eq > 0)
          values.add(new CredRowRecord(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1)));
      }
    }
    return (CredRowRecord[]) values.toArray(new CredRowRecord[values.size()]);
  }

  /** The preferred database login of the target, or null when none is set. */
  public static DBCredsRecord getDBCredentials(Connection conn, String target, String type) throws SQLException
  {
    String[] row = getCredentials(conn, target, type, DB_CREDS);
    return (row == null) ? null : new DBCredsRecord(row[0], row[1]);
  }

  /** The preferred login of the host, or null when none is set. */
  public static HostCredsRecord getHostCredentials(Connection conn, String host) throws SQLException
  {
    String[] row = getCredentials(conn, host, "host", HOST_CREDS);
    return (row == null) ? null : new HostCredsRecord(row[0], row[1]);
  }

  /** Keeps the login as the host's preferred credentials. */
  public static void setHostCredentials(Connection conn, String host, HostCredsRecord creds) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin mgmt_credential.set_preferred_credentials(?, ?, ?, ?, ?); end;");
      stmt.setString(1, host);
      stmt.setString(2, "host");
      stmt.setString(3, HOST_CREDS);
      stmt.setString(4, creds.getUserName());
      stmt.setString(5, creds.getPassword());
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** {user name, password, role} of the target's credential set, or null when none is kept. */
  public static String[] getCredentials(Connection conn, String target, String type, String set)
    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select user_name, password, role from mgmt_credentials "
                                   + "where target_name = ? and target_type = ? and credential_set_name = ?");
      stmt.setString(1, target);
      stmt.setString(2, type);
      stmt.setString(3, set);
      rs = stmt.executeQuery();
      return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)} : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
