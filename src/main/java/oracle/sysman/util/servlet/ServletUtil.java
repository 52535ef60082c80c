package oracle.sysman.util.servlet;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.ConsoleServlet;

/** Builds the console's URLs for a request. */
public class ServletUtil
{
  /** The URL path of a console page, e.g. /em/console/metrics/target/confirm. */
  public static String getServletContextPath(HttpServletRequest request, String page)
  {
    return request.getContextPath() + ConsoleServlet.SERVLET_PATH + (page.startsWith("/") ? page : "/" + page);
  }

  /** The URL path of a file within the web application, e.g. /em/images/x.gif. */
  public static String getContextPath(HttpServletRequest request, String path)
  {
    return request.getContextPath() + (path.startsWith("/") ? path : "/" + path);
  }
}
