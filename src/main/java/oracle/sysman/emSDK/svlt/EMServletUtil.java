package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;

/** Facts about the console's servlet and the mode it runs in. */
public class EMServletUtil
{
  /** The console servlet's path within the server, e.g. /em/console. */
  public static String getConsoleServletPath(ServletContext context)
  {
    return context.getContextPath() + ConsoleServlet.SERVLET_PATH;
  }

  /** This console manages many targets through a repository: the enterprise mode. */
  public static boolean isEnterpriseMode(ServletContext context)
  {
    return true;
  }

  /** The single-database console embedded in a database is the other mode. */
  public static boolean isEmbeddedDBConsoleMode(ServletContext context)
  {
    return !isEnterpriseMode(context);
  }
}
