package oracle.sysman.emSDK.svc.conn;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The console's repository connections, opened from the settings repository.url,
 * repository.user and repository.password.
 * <p>
 * All the calls made for one request share the request's connection: closing it
 * does nothing, and the console servlet releases it at the end of the request
 * (releaseConnections). A private connection belongs to its caller, who closes it.
 */
public class ConnectionService
{
  private static final String REQUEST_CONNECTION = ConnectionService.class.getName() + ".connection";

  /** The request's shared repository connection. */
  public Connection getConnection(HttpServletRequest request) throws SQLException
  {
    RequestConnection conn = (RequestConnection)request.getAttribute(REQUEST_CONNECTION);
    if (conn == null)
    {
      conn = new RequestConnection(ConfigManager.getInstance(null));
      request.setAttribute(REQUEST_CONNECTION, conn);
    }
    return conn;
  }

  /** A new repository connection of the caller's own. */
  public Connection getPrivateConnection(HttpServletRequest request) throws SQLException
  {
    return getRepositoryConnection();
  }

  /** Closes the request's connection, if it has one. */
  public void releaseConnections(HttpServletRequest request)
  {
    RequestConnection conn = (RequestConnection)request.getAttribute(REQUEST_CONNECTION);
    if (conn != null)
    {
      request.removeAttribute(REQUEST_CONNECTION);
      conn.release();
    }
  }

  /** A new repository connection, for starts without a request (emcli, job commands). */
  public static EMConnection getRepositoryConnection() throws SQLException
  {
    ConfigManager settings = ConfigManager.getInstance(null);
    return new EMConnection(settings.getProperty("repository.url"),
                            settings.getProperty("repository.user"),
                            settings.getProperty("repository.password"));
  }

  /** A request's connection: close() leaves it open for the request's other calls. */
  private static class RequestConnection extends EMConnection
  {
    RequestConnection(ConfigManager settings) throws SQLException
    {
      super(settings.getProperty("repository.url"),
            settings.getProperty("repository.user"),
            settings.getProperty("repository.password"));
    }

    public void close()
    {
    }

    void release()
    {
      try
      {
        super.close();
      }
      catch (SQLException e)
      {
      }
    }
  }
}
