package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;

/**
 * The handler of a console page, registered in the page registry under the page path.
 * The console servlet runs its lifecycle for each request: populatePageSegmentBeans,
 * the segments' updateForm and validate, handleEvent, then, unless an event forwarded
 * elsewhere, prepareData and getPageHeader.
 */
public class PageHandler
{
  private static final String SEGMENTS = "oracle.sysman.emSDK.svlt.segments";

  /**
   * Keeps the request parameters that are page properties; by default all of them but the
   * event, which names what this request does (a URL built from the properties must not fire
   * it again).
   */
  public Map filterPageProperties(String fileName, Map map)
  {
    Map properties = new HashMap(map);
    properties.remove("event");
    return properties;
  }

  protected void populatePageSegmentBeans(HttpServletRequest request, boolean allowPrivateCache)
  {
  }

  /** Runs the segments' events; the first forward wins. */
  protected PageForward handleEvent(PageInfo pageInfo) throws IOException, ServletException
  {
    for (Iterator it = getPageSegmentContexts(pageInfo.getServletRequest()).values().iterator(); it.hasNext();)
    {
      PageSegmentContext seg = (PageSegmentContext) it.next();
      PageSegmentHandler handler = ConsoleServlet.getSegmentHandler(seg.getFileName());
      PageForward forward = (handler == null) ? null : handler.handleEvent(seg);
      if (forward != null)
        return forward;
    }
    return null;
  }

  /** Prepares the segments' data; the first forward wins. */
  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    for (Iterator it = getPageSegmentContexts(pageInfo.getServletRequest()).values().iterator(); it.hasNext();)
    {
      PageSegmentContext seg = (PageSegmentContext) it.next();
      PageSegmentHandler handler = ConsoleServlet.getSegmentHandler(seg.getFileName());
      PageForward forward = (handler == null) ? null : handler.prepareData(seg);
      if (forward != null)
        return forward;
    }
    return null;
  }

  /**
   * Adds to the request attribute relatedLinks a link (oracle.sysman.emSDK.nav.Link) to each
   * page registered as related to the key in the integration registry, with the page's
   * properties.
   */
  protected void addIntegratedRelatedLinks(PageInfo pageInfo, String key)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    java.util.List links = (java.util.List) request.getAttribute("relatedLinks");
    if (links == null)
    {
      links = new java.util.ArrayList();
      request.setAttribute("relatedLinks", links);
    }
    IntegrationManager im = IntegrationManager.getInstance(pageInfo.getServletContext());
    String[] pageKeys = im.getRelatedPageKeys(key);
    for (int i = 0; i < pageKeys.length; i++)
    {
      Link link = new Link();
      link.setName(pageKeys[i]);
      link.setText(pageKeys[i]);
      link.setDestination(IntegrationManager.getPageURL(pageInfo.getServletContext(), request, pageKeys[i],
                                                        pageInfo.getProperties()));
      links.add(link);
    }
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    return null;
  }

  /** The context of the named segment in this request, made on first use. */
  protected PageSegmentContext getPageSegmentContext(HttpServletRequest request, String fileName, String formName)
  {
    Map segments = getPageSegmentContexts(request);
    PageSegmentContext seg = (PageSegmentContext) segments.get(fileName);
    if (seg == null)
    {
      PageInfo pageInfo = (PageInfo) request.getAttribute(ConsoleServlet.PAGE_INFO);
      seg = new PageSegmentContext(request, pageInfo == null ? null : pageInfo.getServletResponse(), fileName, formName);
      segments.put(fileName, seg);
    }
    return seg;
  }

  static Map getPageSegmentContexts(HttpServletRequest request)
  {
    Map segments = (Map) request.getAttribute(SEGMENTS);
    if (segments == null)
    {
      segments = new LinkedHashMap();
      request.setAttribute(SEGMENTS, segments);
    }
    return segments;
  }
}
