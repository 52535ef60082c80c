package oracle.sysman.eml.ecm.patch;

import HTTPClient.AuthorizationInfo;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpURLConnection;
import HTTPClient.ModuleException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * A session with the patch service (ARU) at its base URL, with the support account's user name
 * and password (HTTP basic authorization in the service's realm REALM) and, optionally, a proxy.
 * <p>
 * The service's paths, relative to the base URL: /login (200 when the account is accepted),
 * /search?patch=&amp;platform=&amp;release=[&amp;language=] (plain text, one line per patch file:
 * its download path, URL-encoded) and /test (a small test download).
 */
public class ARUConnection
{
  /** The authorization realm of the patch service. */
  private static final String REALM = "patches";

  private final String m_url;
  private final String m_user;
  private final String m_password;

  private String m_proxyHost;
  private int m_proxyPort = -1;
  private String m_proxyRealm;
  private String m_proxyUser;
  private String m_proxyPassword;

  public ARUConnection(String url, String user, String password)
  {
    m_url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    m_user = user;
    m_password = password;
  }

  /** Logs in to the service at url directly; throws ARUAuthException when refused. */
  public static void authenticate(String user, String password, String url)
    throws ARUAuthException
  {
    authenticate(user, password, url, null, -1, null, null, null);
  }

  /**
   * Logs in to the service at url through the proxy (none when proxyHost is null); throws
   * ARUAuthException when refused or not reached.
   */
  public static void authenticate(String user, String password, String url, String proxyHost,
                                  int proxyPort, String proxyRealm, String proxyUser,
                                  String proxyPassword)
    throws ARUAuthException
  {
    ARUConnection conn = new ARUConnection(url, user, password);
    conn.m_proxyHost = proxyHost;
    conn.m_proxyPort = proxyPort;
    conn.m_proxyRealm = proxyRealm;
    conn.m_proxyUser = proxyUser;
    conn.m_proxyPassword = proxyPassword;
    conn.get("/login");
  }

  /** Tries the service's test download; code 5 when it fails. */
  public static void testURL(ServletContext context, String user, String password, String url)
    throws ARUAuthException
  {
    try
    {
      new ARUConnection(url, user, password).get("/test");
    }
    catch (ARUAuthException e)
    {
      throw new ARUAuthException(5, "The test download from " + url + " failed: " + e.getMessage());
    }
  }

  /**
   * The files of the patch for the platform and release (and language, unless -1); an empty
   * list when the service knows no such patch.
   */
  public ArrayList getPatchData(int patchId, int platformId, int languageId, int releaseId)
    throws ARUAuthException
  {
    String path = "/search?patch=" + patchId + "&platform=" + platformId + "&release=" + releaseId
                  + (languageId == -1 ? "" : "&language=" + languageId);
    ArrayList patches = new ArrayList();
    String[] lines = get(path).split("\n");
    for (int i = 0; i < lines.length; i++)
    {
      if (lines[i].trim().length() > 0)
        patches.add(new ARUPatchData(lines[i].trim()));
    }
    return patches;
  }

  /** Adds this session's authorization to a connection made by the caller. */
  public void authentication(HttpURLConnection urlConn)
  {
    urlConn.setAllowUserInteraction(false);
    authorize(urlConn.getURL());
  }

  /** A connection to the host of url, with this session's authorization and proxy. */
  public HTTPConnection getNewHTTPConnection(URL url) throws IOException
  {
    HTTPConnection conn = new HTTPConnection(url);
    conn.setAllowUserInteraction(false);
    authorize(url);
    if (m_proxyHost != null)
    {
      conn.setCurrentProxy(m_proxyHost, m_proxyPort);
      if (m_proxyUser != null)
        AuthorizationInfo.addBasicAuthorization(m_proxyHost, m_proxyPort, m_proxyRealm,
                                        m_proxyUser, m_proxyPassword);
    }
    return conn;
  }

  /** GETs the path of the service; the answer's text when the status is 200. */
  private String get(String path) throws ARUAuthException
  {
    int status;
    HTTPResponse resp;
    try
    {
      URL url = new URL(m_url + path);
      resp = getNewHTTPConnection(url).Get(url.getFile());
      status = resp.getStatusCode();
    }
    catch (MalformedURLException e)
    {
      throw new ARUAuthException(1, "Bad patch service URL " + m_url + ": " + e.getMessage());
    }
    catch (UnknownHostException e)
    {
      throw unreachable(e);
    }
    catch (ConnectException e)
    {
      throw unreachable(e);
    }
    catch (IOException e)
    {
      throw new ARUAuthException(1, "Cannot read the patch service's answer: " + e.getMessage());
    }
    catch (ModuleException e)
    {
      throw new ARUAuthException(1, "Cannot read the patch service's answer: " + e.getMessage());
    }
    if (status == 401 || status == 403)
      throw new ARUAuthException(0, "The patch service refused the user " + m_user);
    if (status == 407)
      throw new ARUAuthException(3, "The proxy " + m_proxyHost + " asks for authentication");
    if (status != 200)
      throw new ARUAuthException(1, "The patch service answered HTTP " + status + " for " + path);
    try
    {
      byte[] data = resp.getData();
      return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      throw new ARUAuthException(1, "Cannot read the patch service's answer: " + e.getMessage());
    }
  }

  private ARUAuthException unreachable(IOException e)
  {
    if (m_proxyHost != null)
      return new ARUAuthException(4, "Cannot reach the proxy " + m_proxyHost + ": " + e.getMessage());
    return new ARUAuthException(2, "Cannot reach the patch service at " + m_url + ": " + e.getMessage());
  }

  /** Answers the service's authorization challenges on url's host with this session's account. */
  private void authorize(URL url)
  {
    int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    AuthorizationInfo.addBasicAuthorization(url.getHost(), port, REALM,
                                            m_user == null ? "" : m_user,
                                            m_password == null ? "" : m_password);
  }
}
