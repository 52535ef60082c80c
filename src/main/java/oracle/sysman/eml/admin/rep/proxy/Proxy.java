package oracle.sysman.eml.admin.rep.proxy;

import HTTPClient.AuthorizationInfo;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.ResourceBundle;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.sysman.eml.ecm.util.EcmSessionUtil;

/**
 * The proxy through which one protocol (http or https) reaches a URL: host and port, the hosts
 * reached directly instead (comma list, "*" wildcards), and the proxy's account (realm, user,
 * password). A proxy without a host stands for a direct connection.
 */
public class Proxy
{
  private final String m_protocol;
  private final String m_proxyHost;
  private final int m_proxyPort;
  private final String m_dontProxyFor;
  private final String m_proxyRealm;
  private final String m_proxyUser;
  String m_proxyPassword;

  public Proxy(String protocol, String host, int port, String dontProxyFor, String realm,
               String user, String password)
  {
    m_protocol = protocol;
    m_proxyHost = host;
    m_proxyPort = port;
    m_dontProxyFor = dontProxyFor;
    m_proxyRealm = realm;
    m_proxyUser = user;
    m_proxyPassword = password;
  }

  public String getProtocol()
  {
    return m_protocol;
  }

  public String getHost()
  {
    return m_proxyHost;
  }

  public int getPort()
  {
    return m_proxyPort;
  }

  public String getDontProxyFor()
  {
    return m_dontProxyFor;
  }

  public String getProxyRealm()
  {
    return m_proxyRealm;
  }

  public String getProxyUser()
  {
    return m_proxyUser;
  }

  /** Not public, so that the page never shows it. */
  String getProxyPasswd()
  {
    return m_proxyPassword;
  }

  /**
   * Probes url with an HTTP GET, through this proxy unless it has no host or the URL's host is
   * one it does not proxy for; user and password (null = none) are sent to the URL's server.
   * response gets the status code, the status line and the URL. Returns null when the server
   * answered (any status but a proxy's refusal, 407, or a server or gateway error, 5xx); else
   * the page with the error message.
   */
  public EventResult doUIAction(BajaContext bc, Page page, URL url, String user, String password,
                                String[] response)
  {
    ResourceBundle rb = Util.getPatchResourceBundle(bc);
    response[2] = url.toString();
    HTTPConnection conn = null;
    String host = url.getHost();
    try
    {
      conn = new HTTPConnection(url);
      conn.setAllowUserInteraction(false);
      if (Util.isValid(this) && !isDontProxyFor(url.getHost()))
      {
        host = m_proxyHost;
        conn.setCurrentProxy(m_proxyHost, m_proxyPort);
        if (Util.isValid(m_proxyUser))
          AuthorizationInfo.addBasicAuthorization(m_proxyHost, m_proxyPort, m_proxyRealm,
                                                  m_proxyUser, m_proxyPassword);
      }
      else
        conn.setCurrentProxy(null, 0);
      NVPair[] headers = new NVPair[0];
      if (user != null)
        headers = new NVPair[]{new NVPair("Authorization", "Basic " + Base64.getEncoder().encodeToString(
          (user + ":" + password).getBytes(StandardCharsets.UTF_8)))};
      String file = url.getFile().length() == 0 ? "/" : url.getFile();
      HTTPResponse resp = conn.Get(file, (String) null, headers);
      int status = resp.getStatusCode();
      response[0] = String.valueOf(status);
      response[1] = resp.getReasonLine();
      resp.getData();
      if (status == 407 || status >= 500)
        return EcmSessionUtil.createErrorMessage(bc, page, MessageFormat.format(rb.getString("HTTP_EX_RESPONSE"),
          new Object[]{response[0], response[1], response[2]}), null);
      return null;
    }
    catch (UnknownHostException e)
    {
      return EcmSessionUtil.createErrorMessage(bc, page,
        MessageFormat.format(rb.getString("HTTP_EX_UHOST"), new Object[]{host}), e);
    }
    catch (IOException e)
    {
      return EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
    }
    catch (ModuleException e)
    {
      return EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
    }
    finally
    {
      if (conn != null)
        conn.stop();
    }
  }

  /** Whether host matches an entry of the don't-proxy list ("*" matches any characters). */
  private boolean isDontProxyFor(String host)
  {
    if (!Util.isValid(m_dontProxyFor))
      return false;
    String[] entries = m_dontProxyFor.split("[,|;\\s]+");
    for (int i = 0; i < entries.length; i++)
    {
      String regex = ("\\Q" + entries[i].toLowerCase() + "\\E").replace("*", "\\E.*\\Q");
      if (entries[i].length() > 0 && host.toLowerCase().matches(regex))
        return true;
    }
    return false;
  }
}
