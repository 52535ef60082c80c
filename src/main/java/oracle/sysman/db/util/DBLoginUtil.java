package oracle.sysman.db.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.creds.CredentialManager;
import oracle.sysman.emSDK.creds.DBCredsRecord;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The login of the database pages: the connection to the monitored database that the request's
 * "target" and "type" name, opened with the user's preferred database credentials for it and
 * kept in the session (a request without a target uses the session's last one).
 */
public class DBLoginUtil
{
  private static final String LOGIN = DBLoginUtil.class.getName() + ".login";
  private static final String LAST_TARGET = DBLoginUtil.class.getName() + ".target";

  /** The logged-in connection to the request's database; null when it cannot be opened. */
  public static EMConnection getEMConnection(HttpServletRequest request)
  {
    HttpSession session = request.getSession();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    if (target == null)
    {
      String[] last = (String[]) session.getAttribute(LAST_TARGET);
      if (last == null)
        return null;
      target = last[0];
      type = last[1];
    }
    if (type == null)
      type = "oracle_database";
    session.setAttribute(LAST_TARGET, new String[] {target, type});

    synchronized (session)
    {
      Map logins = (Map) session.getAttribute(LOGIN);
      if (logins == null)
        session.setAttribute(LOGIN, logins = new HashMap());
      String key = target + "/" + type;
      EMConnection conn = (EMConnection) logins.get(key);
      try
      {
        if (conn == null || conn.isClosed())
        {
          conn = null;
          Connection repConn = getRepositoryConnection(request);
          String[] info = getConnectInfo(repConn, target, type);
          DBCredsRecord creds = CredentialManager.getDBCredentials(repConn, target, type);
          if (info[0] != null && creds != null)
          {
            conn = new EMConnection(getURL(info[0], info[1], info[2]), creds.getUserName(), creds.getPassword());
            logins.put(key, conn);
          }
        }
      }
      catch (SQLException e)
      {
        return null;
      }
      return conn;
    }
  }

  /** The user name of the page's database login, or null without one. */
  public static String getUsername(PageInfo pageInfo)
  {
    EMConnection conn = getEMConnection(pageInfo.getServletRequest());
    return (conn == null) ? null : conn.getUsername();
  }

  /** The password of the page's database login, or null without one. */
  public static String getPassword(PageInfo pageInfo)
  {
    EMConnection conn = getEMConnection(pageInfo.getServletRequest());
    return (conn == null) ? null : conn.getPassword();
  }

  /** The JDBC URL of a database by host, port and SID. */
  public static String getURL(String host, String port, String sid)
  {
    return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
  }

  /** The host of a target, null when the repository does not know it. */
  public static String getTargetHost(HttpServletRequest request, String target, String type)
  {
    try
    {
      return getConnectInfo(getRepositoryConnection(request), target, type)[0];
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /**
   * The host, port, SID and version of a database target, from its properties in the
   * repository (MachineName, Port, SID, Version); unknown ones are null.
   */
  public static String[] getConnectInfo(Connection repConn, String target, String type) throws SQLException
  {
    String[] names = {"MachineName", "Port", "SID", "Version"};
    String[] info = new String[names.length];
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("select property_name, property_value from mgmt_target_properties "
                                      + "where target_name = ? and target_type = ?");
      stmt.setString(1, target);
      stmt.setString(2, type == null ? "oracle_database" : type);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        for (int i = 0; i < names.length; i++)
          if (names[i].equalsIgnoreCase(rs.getString(1)))
            info[i] = rs.getString(2);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return info;
  }

  /** The request's repository connection. */
  public static EMConnection getRepositoryConnection(HttpServletRequest request) throws SQLException
  {
    ConnectionService service = (ConnectionService) ServiceUtil.getService(
        request.getServletContext(), ConnectionService.class.getName());
    return (EMConnection) service.getConnection(request);
  }
}
