package oracle.sysman.eml.admin.rep.proxy;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import oracle.cabo.servlet.BajaContext;
import oracle.sysman.emSDK.util.logging.Logger;
import oracle.sysman.eml.ecm.util.EcmUtil;

/**
 * The form of the connection settings page, kept in the session: how the console reaches the
 * support site (metalink) and the agents (connection type 1 direct, 2 through a proxy per
 * protocol, 3 for the agents the same way as metalink), the proxy row of each supported
 * protocol, the timeout (milliseconds) and retry count of each side, the support account and
 * URL, and the URL the agent side is tested with. The page shows it from the request attribute
 * PAGE_DATA.
 */
public class ProxyBean
{
  public static final String[] SUPPORTED_PROTOCOLS = {"http", "https"};

  /** The request attribute the page reads the form from. */
  public static final String PAGE_DATA = "proxyBean";
  private static final String SESSION_KEY = ProxyBean.class.getName();

  static final int DEFAULT_TIMEOUT = 300000;
  static final int DEFAULT_RETRY_COUNT = 2;

  private static final Logger logger = Logger.getLogger("eml.admin.rep.proxy.ProxyBean");

  private int m_agentConnectionType = 1;
  private int m_metalinkConnectionType = 1;
  /** Indexed like SUPPORTED_PROTOCOLS; null = no proxy for the protocol. */
  private final Proxy[] m_agentProxies = new Proxy[SUPPORTED_PROTOCOLS.length];
  private final Proxy[] m_metalinkProxies = new Proxy[SUPPORTED_PROTOCOLS.length];
  String m_agentTestURL = "";
  int m_agentTimeout = DEFAULT_TIMEOUT;
  int m_agentRetry = DEFAULT_RETRY_COUNT;
  int m_metalinkTimeout = DEFAULT_TIMEOUT;
  int m_metalinkRetry = DEFAULT_RETRY_COUNT;
  private String m_metalinkUser = "";
  private String m_metalinkPasswd = "";
  private String m_metalinkURL = "";

  /** The session's bean (made on first use), also handed to the page. */
  public static ProxyBean getCached(BajaContext bc) throws UnknownHostException
  {
    HttpSession session = bc.getServletRequest().getSession(true);
    ProxyBean bean = (ProxyBean) session.getAttribute(SESSION_KEY);
    if (bean == null)
    {
      bean = new ProxyBean();
      session.setAttribute(SESSION_KEY, bean);
    }
    bc.getServletRequest().setAttribute(PAGE_DATA, bean);
    return bean;
  }

  public int getAgentConnectionType()
  {
    return m_agentConnectionType;
  }

  public void setAgentConnectionType(int type)
  {
    m_agentConnectionType = type;
  }

  public int getMetalinkConnectionType()
  {
    return m_metalinkConnectionType;
  }

  public void setMetalinkConnectionType(int type)
  {
    m_metalinkConnectionType = type;
  }

  public List getAgentProxies()
  {
    return Arrays.asList(m_agentProxies);
  }

  public List getMetalinkProxies()
  {
    return Arrays.asList(m_metalinkProxies);
  }

  /** The row of the protocol, or null. */
  Proxy getAgentProxyAt(String protocol)
  {
    return m_agentProxies[Util.getProtocolIdx(protocol)];
  }

  Proxy getMetalinkProxyAt(String protocol)
  {
    return m_metalinkProxies[Util.getProtocolIdx(protocol)];
  }

  /** The row of the protocol; the empty (direct) row when there is none. */
  Proxy getAgentProxy(String protocol)
  {
    Proxy p = getAgentProxyAt(protocol);
    return (p == null) ? Util.getDefaultProxy(protocol) : p;
  }

  Proxy getMetalinkProxy(String protocol)
  {
    Proxy p = getMetalinkProxyAt(protocol);
    return (p == null) ? Util.getDefaultProxy(protocol) : p;
  }

  /** Puts the proxy in the row of its protocol. */
  void setAgentProxy(Proxy proxy)
  {
    m_agentProxies[Util.getProtocolIdx(proxy.getProtocol())] = proxy;
  }

  void setMetalinkProxy(Proxy proxy)
  {
    m_metalinkProxies[Util.getProtocolIdx(proxy.getProtocol())] = proxy;
  }

  void setAgentProxyNull(String protocol)
  {
    m_agentProxies[Util.getProtocolIdx(protocol)] = null;
  }

  void setMetalinkProxyNull(String protocol)
  {
    m_metalinkProxies[Util.getProtocolIdx(protocol)] = null;
  }

  void setDefaultAgentProxy(String protocol)
  {
    setAgentProxy(Util.getDefaultProxy(protocol));
  }

  void setDefaultMetalinkProxy(String protocol)
  {
    setMetalinkProxy(Util.getDefaultProxy(protocol));
  }

  public String getAgentTestURL()
  {
    return m_agentTestURL;
  }

  public int getAgentConfigTimeout()
  {
    return m_agentTimeout;
  }

  public void setAgentConfigTimeout(int timeout)
  {
    m_agentTimeout = timeout;
  }

  public int getAgentConfigRetryCount()
  {
    return m_agentRetry;
  }

  public void setAgentConfigRetryCount(int retryCount)
  {
    m_agentRetry = retryCount;
  }

  public int getMetalinkConfigTimeout()
  {
    return m_metalinkTimeout;
  }

  public void setMetalinkConfigTimeout(int timeout)
  {
    m_metalinkTimeout = timeout;
  }

  public int getMetalinkConfigRetryCount()
  {
    return m_metalinkRetry;
  }

  public void setMetalinkConfigRetryCount(int retryCount)
  {
    m_metalinkRetry = retryCount;
  }

  public String getMetalinkUser()
  {
    return m_metalinkUser;
  }

  public void setMetalinkUser(String user)
  {
    m_metalinkUser = user;
  }

  /** Not public, so that the page never shows it. */
  String getMetalinkPasswd()
  {
    return m_metalinkPasswd;
  }

  void setMetalinkPasswd(String password)
  {
    m_metalinkPasswd = password;
  }

  public void setMetalinkURL(String url)
  {
    m_metalinkURL = url;
  }

  /** The URL of the form; without one, the stored search URL (Patch_Search_URL). */
  public String getMetalinkURL(Connection conn) throws SQLException
  {
    if (Util.isValid(m_metalinkURL))
      return m_metalinkURL;
    return EcmUtil.getParameterValue(conn, "Patch_Search_URL", null);
  }

  /** The stored metalink timeout, the default when none is stored. */
  public int getConfigMetalinkTimeout(Connection conn) throws SQLException
  {
    return Integer.parseInt(EcmUtil.getParameterValue(conn, Util.METALINK_TIMEOUT, String.valueOf(DEFAULT_TIMEOUT)));
  }

  public int getConfigMetalinkRetryCount(Connection conn) throws SQLException
  {
    return Integer.parseInt(EcmUtil.getParameterValue(conn, Util.METALINK_RETRY_COUNT, String.valueOf(DEFAULT_RETRY_COUNT)));
  }

  /** Stores the metalink timeout and retry count. */
  public void saveMetalinkConfig(Connection conn) throws SQLException
  {
    Util.setMetalinkConfigTimeout(conn, m_metalinkTimeout);
    Util.setMetalinkConfigRetryCount(conn, m_metalinkRetry);
  }

  public void saveAgentConfig(Connection conn) throws SQLException
  {
    Util.setAgentConfigTimeout(conn, m_agentTimeout);
    Util.setAgentConfigRetryCount(conn, m_agentRetry);
  }

  /** Drops the stored metalink proxy of the protocol, which saveMetalinkProxy then replaces. */
  public void applyMetalink(Connection conn, String protocol) throws SQLException
  {
    new ProxySelector().deleteMetalinkTable(conn, protocol);
  }

  /**
   * Makes the agent row of the protocol the console's system proxy (none for a direct
   * connection) and drops the stored agent proxy of the protocol, which saveAgentProxy then
   * replaces.
   */
  public void applyAgent(Connection conn, String protocol) throws SQLException
  {
    Util.removeProxyDetailsFromSystem(protocol);
    if (Util.isValid(getAgentProxyAt(protocol)))
      Util.setProxyDetailsInSystem(getAgentProxyAt(protocol));
    new ProxySelector().deleteAgentTable(conn, protocol);
  }

  /** Stores the metalink row of the protocol, when it has a host. */
  public void saveMetalinkProxy(Connection conn, String protocol) throws SQLException
  {
    if (Util.isValid(getMetalinkProxyAt(protocol)))
      new ProxySelector().insert(conn, ProxySelector.METALINK_TABLE, getMetalinkProxyAt(protocol));
  }

  public void saveAgentProxy(Connection conn, String protocol) throws SQLException
  {
    if (Util.isValid(getAgentProxyAt(protocol)))
      new ProxySelector().insert(conn, ProxySelector.AGENT_TABLE, getAgentProxyAt(protocol));
  }

  /** Logs the agent side of the form at fine level. */
  public void logBeanAgentState()
  {
    logger.fine("Agent connection type " + m_agentConnectionType + ", timeout " + m_agentTimeout
                + ", retry count " + m_agentRetry + ", test URL " + m_agentTestURL);
    for (int i = 0; i < SUPPORTED_PROTOCOLS.length; i++)
    {
      Proxy p = m_agentProxies[i];
      logger.fine(SUPPORTED_PROTOCOLS[i] + " proxy: "
                  + (Util.isValid(p) ? p.getHost() + ":" + p.getPort() + " not for " + p.getDontProxyFor() : "none"));
    }
  }
}
