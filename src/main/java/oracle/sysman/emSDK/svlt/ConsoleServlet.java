package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * The console servlet, at /console/*. It finds the handler of the page path in the page
 * registry (pages.properties: page path = class). A PageHandler runs its lifecycle; a
 * class whose events are static (BajaContext, Page, PageEvent) methods gets the method
 * that the event parameter names (none: the page opens with its view), then its data providers
 * that the registry names. The page is then rendered by the plain view.
 */
public class ConsoleServlet extends HttpServlet
{
  public static final String SERVLET_PATH = "/console";
  /** The request attribute holding the page's PageInfo. */
  public static final String PAGE_INFO = "oracle.sysman.emSDK.svlt.pageInfo";
  /** The request attribute holding a static event's result. */
  public static final String EVENT_RESULT = "eventResult";

  private static final Log4jLogger s_log = Log4jLogger.getInstance(ConsoleServlet.class);
  private static final Properties s_registry = new Properties();

  static
  {
    try (InputStream in = ConsoleServlet.class.getResourceAsStream("/pages.properties"))
    {
      s_registry.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("cannot read pages.properties", e);
    }
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    String path = request.getPathInfo();
    String fileName = (path == null) ? null : path.substring(1);
    String className = (fileName == null) ? null : s_registry.getProperty(fileName);
    if (className == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such page: " + path);
      return;
    }
    try
    {
      Class handlerClass = Class.forName(className);
      String page;
      if (PageHandler.class.isAssignableFrom(handlerClass))
      {
        PageForward forward = runHandler((PageHandler) handlerClass.newInstance(), path, request, response);
        if (forward != null && forward.isRedirect())
        {
          response.sendRedirect(forward.getURL());
          return;
        }
        page = (forward == null) ? fileName : forward.getURL();
      }
      else
      {
        String event = request.getParameter("event");
        Method method = null;
        try
        {
          // The page flow may map an event to a method of another name (page path#event = method);
          // without an event the page opens with its view.
          if (event != null)
            method = handlerClass.getMethod(s_registry.getProperty(fileName + "#" + event, event),
                                            BajaContext.class, Page.class, PageEvent.class);
        }
        catch (NoSuchMethodException e)
        {
          response.sendError(HttpServletResponse.SC_BAD_REQUEST, "no such event: " + event);
          return;
        }
        BajaContext bc = new BajaContext(request, response, getServletContext());
        EventResult result = (method == null) ? null : (EventResult) method.invoke(null,
            bc, new Page(fileName), new PageEvent(event, request.getParameterMap()));
        request.setAttribute(EVENT_RESULT, result);
        page = (result == null || result.getPage() == null) ? fileName : result.getPage().getName();
        provideData(page, bc);
      }
      PlainView.render(page, request, response);
    }
    catch (Exception e)
    {
      Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
      s_log.error("page " + path + " failed", cause);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, path + ": " + cause);
    }
    finally
    {
      ((ConnectionService) ServiceUtil.getService(getServletContext(), ConnectionService.class.getName()))
        .releaseConnections(request);
    }
  }

  /**
   * Puts the page's data on the request: each registry entry page path@name = class.method names
   * a static data provider (RenderingContext, namespace, name) or a static method of the
   * BajaContext, whose result the view shows under that name.
   */
  private static void provideData(String page, BajaContext bc) throws Exception
  {
    for (Iterator it = s_registry.stringPropertyNames().iterator(); it.hasNext();)
    {
      String key = (String) it.next();
      if (!key.startsWith(page + "@"))
        continue;
      String name = key.substring(page.length() + 1);
      String provider = s_registry.getProperty(key);
      Class providerClass = Class.forName(provider.substring(0, provider.lastIndexOf('.')));
      String methodName = provider.substring(provider.lastIndexOf('.') + 1);
      Object data;
      try
      {
        data = providerClass.getMethod(methodName, BajaContext.class).invoke(null, bc);
      }
      catch (NoSuchMethodException e)
      {
        data = providerClass.getMethod(methodName, RenderingContext.class, String.class, String.class)
                            .invoke(null, null, page, name);
      }
      bc.getServletRequest().setAttribute(name, data);
    }
  }

  private PageForward runHandler(PageHandler handler, String path, HttpServletRequest request,
                                 HttpServletResponse response) throws IOException, ServletException
  {
    Map params = new HashMap();
    for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
    {
      String name = (String) names.nextElement();
      params.put(name, request.getParameter(name));
    }
    String query = request.getQueryString();
    PageInfo pageInfo = new PageInfo(path, handler.filterPageProperties(path.substring(1), params),
                                     query, getServletContext(), request, response);
    request.setAttribute(PAGE_INFO, pageInfo);

    handler.populatePageSegmentBeans(request, true);
    for (Iterator it = PageHandler.getPageSegmentContexts(request).values().iterator(); it.hasNext();)
    {
      PageSegmentContext seg = (PageSegmentContext) it.next();
      PageSegmentHandler segHandler = getSegmentHandler(seg.getFileName());
      if (segHandler != null)
      {
        segHandler.updateForm(seg);
        segHandler.validate(seg);
      }
    }
    PageForward forward = handler.handleEvent(pageInfo);
    if (forward == null)
      forward = handler.prepareData(pageInfo);
    if (forward == null)
      request.setAttribute("pageHeader", handler.getPageHeader(pageInfo));
    return forward;
  }

  /** The registered handler of a page segment, or null. */
  static PageSegmentHandler getSegmentHandler(String fileName)
  {
    String className = s_registry.getProperty(fileName);
    if (className == null)
      return null;
    try
    {
      return (PageSegmentHandler) Class.forName(className).newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot make segment handler " + className, e);
    }
  }
}
