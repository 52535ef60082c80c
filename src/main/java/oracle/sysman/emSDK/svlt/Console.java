package oracle.sysman.emSDK.svlt;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.pp.paf.dal.ProvisioningDaemon;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Starts the console: Jetty on 127.0.0.1 at the settings' port, context /em, the
 * console servlet at /console/*.
 */
public class Console
{
  public static Server start(int port) throws Exception
  {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/em");
    context.addServlet(ConsoleServlet.class, ConsoleServlet.SERVLET_PATH + "/*");
    server.setHandler(context);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception
  {
    // console.port must hold a number; otherwise parseInt throws and nothing starts.
    int port = Integer.parseInt(ConfigManager.getInstance(null).getProperty("console.port"));
    Server server = start(port);
    // Runs only after the server has started, so a failed start, such as a port in use, starts
    // neither.
    ProvisioningDaemon.start();
    System.out.println("Console at http://127.0.0.1:" + port + "/em/console/");
    server.join();
  }
}
