/*
 * Starts one shared console server lazily on a free port and fetches its pages over HTTP,
 * returning status, body and Location header as public fields. The CookieManager is installed
 * JVM-wide before the first request, so a session cookie set by one get is sent with later ones.
 */
package oracle.sysman.emSDK.svlt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/** Test helper: one console started on a free port, and requests with a session. */
public class ConsoleClient
{
  private static Server s_server;
  private static int s_port;

  public int status;
  public String body;
  public String location;

  /**
   * synchronized, so concurrent first calls start only one server; later calls return the stored
   * port.
   */
  public static synchronized int port() throws Exception
  {
    if (s_server == null)
    {
      CookieHandler.setDefault(new CookieManager());
      s_server = Console.start(0);
      // Port 0 lets the system choose the port, so the bound port is read back from the first
      // connector.
      s_port = ((ServerConnector) s_server.getConnectors()[0]).getLocalPort();
    }
    return s_port;
  }

  /** GETs /em/console/ + pageAndQuery; redirects are not followed. */
  public static ConsoleClient get(String pageAndQuery) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + "/em/console/" + pageAndQuery).openConnection();
    c.setInstanceFollowRedirects(false);
    ConsoleClient r = new ConsoleClient();
    r.status = c.getResponseCode();
    r.location = c.getHeaderField("Location");
    // For statuses of 400 and above, getInputStream throws, so the body comes from the error
    // stream, which can be null.
    InputStream in = (r.status >= 400) ? c.getErrorStream() : c.getInputStream();
    r.body = (in == null) ? "" : read(in);
    return r;
  }

  private static String read(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    // Reads until end of stream, where read returns -1.
    for (int n; (n = in.read(buf)) > 0;)
      out.write(buf, 0, n);
    in.close();
    return out.toString("UTF-8");
  }
}
