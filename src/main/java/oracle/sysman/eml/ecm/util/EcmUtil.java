package oracle.sysman.eml.ecm.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Helpers shared by the configuration management (ECM) pages and jobs.
 */
public class EcmUtil
{
  private static final String PARAMETER_VALUE =
    "SELECT parameter_value FROM mgmt_parameters WHERE parameter_name = ?";
  private static final String METALINK_CREDENTIALS =
    "SELECT aru_username, aru_password FROM mgmt_aru_credentials";

  /**
   * Settings that stand for the built-in default of a repository parameter on this
   * installation (the patch service is reached on this machine).
   */
  private static final String[][] PARAMETER_SETTINGS = {{"Patch_Search_URL", "patch.url"}};

  /**
   * The patching parameter's value from the repository; without one, the setting that stands
   * for the parameter if there is one, else defaultValue.
   */
  public static String getParameterValue(Connection conn, String name, String defaultValue)
    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(PARAMETER_VALUE);
      stmt.setString(1, name);
      rs = stmt.executeQuery();
      String value = rs.next() ? rs.getString(1) : null;
      if (value != null)
        return value;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    for (int i = 0; i < PARAMETER_SETTINGS.length; i++)
    {
      if (PARAMETER_SETTINGS[i][0].equals(name))
      {
        String setting = ConfigManager.getInstance(null).getProperty(PARAMETER_SETTINGS[i][1]);
        if (setting != null)
          return setting;
      }
    }
    return defaultValue;
  }

  /** The stored support account {user, password}, or defaults when none is stored. */
  public static String[] getMetalinkCredentials(Connection conn, String[] defaults)
    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(METALINK_CREDENTIALS);
      rs = stmt.executeQuery();
      if (rs.next())
        return new String[]{rs.getString(1), rs.getString(2)};
      return defaults;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
