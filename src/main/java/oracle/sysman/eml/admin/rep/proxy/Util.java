package oracle.sysman.eml.admin.rep.proxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.cabo.servlet.BajaContext;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.eml.ecm.patch.repaccess.ParametersSql;
import oracle.sysman.eml.ecm.util.EcmUtil;

/**
 * Helpers of the connection settings page: checks of the form's values, the stored proxies and
 * connection settings (timeout in milliseconds and retry count of each side, kept as repository
 * parameters), and the console's system proxy settings (the properties PROTOCOL.proxyHost,
 * PROTOCOL.proxyPort and http.nonProxyHosts, which the console's connections to the agents use).
 */
public class Util
{
  static final String METALINK_TIMEOUT = "Metalink_Timeout";
  static final String METALINK_RETRY_COUNT = "Metalink_Retry_Count";
  static final String AGENT_TIMEOUT = "Agent_Timeout";
  static final String AGENT_RETRY_COUNT = "Agent_Retry_Count";

  /** Not null and not blank. */
  public static boolean isValid(String s)
  {
    return s != null && s.trim().length() > 0;
  }

  /** A proxy with a host (a proxy without one stands for a direct connection). */
  public static boolean isValid(Proxy proxy)
  {
    return proxy != null && isValid(proxy.getHost());
  }

  /** The trimmed text, "" for null. */
  public static String strValid(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  public static boolean isValidInt(String s)
  {
    try
    {
      Integer.parseInt(strValid(s));
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** The number in the text, 0 when there is none. */
  public static int intValid(String s)
  {
    return isValidInt(s) ? Integer.parseInt(strValid(s)) : 0;
  }

  /** An absolute URL with a host. */
  public static boolean isValidURL(String s)
  {
    try
    {
      return isValid(new URL(s).getHost());
    }
    catch (MalformedURLException e)
    {
      return false;
    }
  }

  public static boolean isSupportedProtocol(String protocol)
  {
    return getProtocolIdx(protocol) >= 0;
  }

  /** The protocol's place in ProxyBean.SUPPORTED_PROTOCOLS, -1 when it is not there. */
  public static int getProtocolIdx(String protocol)
  {
    for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++)
    {
      if (ProxyBean.SUPPORTED_PROTOCOLS[i].equalsIgnoreCase(protocol))
        return i;
    }
    return -1;
  }

  public static int getDefaultPort(String protocol)
  {
    return "https".equalsIgnoreCase(protocol) ? 443 : 80;
  }

  /** The empty row of the protocol: no host, so a direct connection. */
  public static Proxy getDefaultProxy(String protocol)
  {
    return new Proxy(protocol, "", getDefaultPort(protocol), "", "", "", "");
  }

  /** The proxy of the form's values, or null when no host is given. */
  public static Proxy getProxy(String protocol, String host, int port, String dontProxyFor,
                               String realm, String user, String password)
  {
    if (!isValid(host))
      return null;
    return new Proxy(protocol, host, port, dontProxyFor, realm, user, password);
  }

  /** The request's repository connection. */
  public static Connection getConnection(BajaContext bc) throws SQLException
  {
    return DBLoginUtil.getRepositoryConnection(bc.getServletRequest());
  }

  public static ResourceBundle getPatchResourceBundle(BajaContext bc)
  {
    return EcmUtil.getPatchResourceBundle(bc.getServletRequest());
  }

  public static String getPatchResource(BajaContext bc, String key)
  {
    return getPatchResourceBundle(bc).getString(key);
  }

  public static Proxy fetchAgentProxy(Connection conn, String protocol) throws SQLException
  {
    return new ProxySelector().select(conn, ProxySelector.AGENT_TABLE, protocol);
  }

  public static Proxy fetchMetalinkProxy(Connection conn, String protocol) throws SQLException
  {
    return new ProxySelector().select(conn, ProxySelector.METALINK_TABLE, protocol);
  }

  /** The proxy host of the protocol in the console's system settings, or null. */
  public static String getCurrProxyHost(String protocol)
  {
    return ConfigManager.getInstance(null).getProperty(protocol + ".proxyHost");
  }

  /**
   * The protocol's proxy in the console's system settings; its realm, user and password, which
   * the system settings do not hold, come from the stored agent proxy of the protocol.
   */
  public static Proxy fetchProxyFromSystem(Connection conn, String protocol) throws SQLException
  {
    ConfigManager settings = ConfigManager.getInstance(null);
    String port = settings.getProperty(protocol + ".proxyPort");
    Proxy stored = fetchAgentProxy(conn, protocol);
    if (stored == null)
      stored = getDefaultProxy(protocol);
    return new Proxy(protocol, strValid(getCurrProxyHost(protocol)),
                     isValidInt(port) ? intValid(port) : getDefaultPort(protocol),
                     strValid(settings.getProperty("http.nonProxyHosts")).replace('|', ','),
                     stored.getProxyRealm(), stored.getProxyUser(), stored.getProxyPasswd());
  }

  /** Makes the proxy the console's system proxy of its protocol. */
  static void setProxyDetailsInSystem(Proxy proxy)
  {
    System.setProperty(proxy.getProtocol() + ".proxyHost", proxy.getHost());
    System.setProperty(proxy.getProtocol() + ".proxyPort", String.valueOf(proxy.getPort()));
    if (isValid(proxy.getDontProxyFor()))
      System.setProperty("http.nonProxyHosts", proxy.getDontProxyFor().replace(',', '|'));
  }

  /** The console connects to the agents directly for the protocol from now on. */
  public static void removeProxyDetailsFromSystem(String protocol)
  {
    System.clearProperty(protocol + ".proxyHost");
    System.clearProperty(protocol + ".proxyPort");
    if ("http".equalsIgnoreCase(protocol))
      System.clearProperty("http.nonProxyHosts");
  }

  public static void setMetalinkConfigTimeout(Connection conn, int timeout) throws SQLException
  {
    ParametersSql.setParameterValue(conn, METALINK_TIMEOUT, String.valueOf(timeout));
  }

  public static void setMetalinkConfigRetryCount(Connection conn, int retryCount) throws SQLException
  {
    ParametersSql.setParameterValue(conn, METALINK_RETRY_COUNT, String.valueOf(retryCount));
  }

  public static void setAgentConfigTimeout(Connection conn, int timeout) throws SQLException
  {
    ParametersSql.setParameterValue(conn, AGENT_TIMEOUT, String.valueOf(timeout));
  }

  public static void setAgentConfigRetryCount(Connection conn, int retryCount) throws SQLException
  {
    ParametersSql.setParameterValue(conn, AGENT_RETRY_COUNT, String.valueOf(retryCount));
  }
}
