package oracle.sysman.eml.ecm.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Helpers shared by the configuration management (ECM) pages and jobs.
 */
public class EcmUtil
{
  public static final String ECM_RESOURCE_BUNDLE = "oracle.sysman.resources.eml.ecm.EcmResourceBundle";
  public static final String PATCH_RESOURCE_BUNDLE = "oracle.sysman.resources.eml.ecm.patch.PatchResourceBundle";

  /** The page that shows an error and a link back. */
  public static final String ERROR_PAGE = "ecm/error";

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

  public static ResourceBundle getEcmResourceBundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle(ECM_RESOURCE_BUNDLE, request);
  }

  public static ResourceBundle getPatchResourceBundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle(PATCH_RESOURCE_BUNDLE, request);
  }

  /** The error page with the message, the throwable's message and a link to returnURL. */
  public static EventResult displayError(String message, String returnURL, Throwable t, Locale locale)
  {
    EventResult result = new EventResult(new Page(ERROR_PAGE));
    result.setProperty("message", message);
    result.setProperty("detail", (t == null) ? null : t.getMessage());
    result.setProperty("returnURL", returnURL);
    return result;
  }
}
