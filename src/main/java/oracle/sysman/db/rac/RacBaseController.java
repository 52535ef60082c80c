package oracle.sysman.db.rac;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The base of the cluster pages' controllers. A request runs: the event (parameter event;
 * doLoad first forgets the bean) through onEvent, which names the page file to show or sets
 * a page forward; then, unless forwarded, setRequestAttributes for that page file
 * (PageInfo.getFileName gives it) and the related links. The controller's bean and its other objects are cached in the user's
 * session under the controller's compartment; the repository connection is the request's.
 */
public class RacBaseController extends PageHandler
{
  /** The request attribute naming the page file shown. */
  public static final String PAGE_FILE = "pageFile";
  private static final String FORWARD = RacBaseController.class.getName() + ".forward";
  private static Category s_log = Category.getInstance("db.rac");

  // --- what a page controller gives

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return null;
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return null;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "bean";
  }

  protected String getCacheName(PageInfo pageInfo)
  {
    return getDefaultBeanName(pageInfo);
  }

  /** The cached bean, else a new one of the bean class for the request's target. */
  protected Object getBean(PageInfo pageInfo)
  {
    Object bean = getCachedObject(pageInfo, getCacheName(pageInfo));
    if (bean == null)
    {
      try
      {
        bean = getBeanClass(pageInfo).newInstance();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
      setBeanProperties(pageInfo, bean);
      setCachedObject(pageInfo, getCacheName(pageInfo), bean);
    }
    return bean;
  }

  /** Forgets the bean, so that the next use loads it anew. */
  protected void resetBean(PageInfo pageInfo)
  {
    removeCachedObject(pageInfo, getCacheName(pageInfo));
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
  }

  protected Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return new Link[0];
  }

  /** The segments of the page; none by default. */
  protected PageSegmentContext[] instantiatePageSegmentContexts(String path, HttpServletRequest request,
                                                                HttpServletResponse response)
  {
    return new PageSegmentContext[0];
  }

  /** goto and sort page and sort a table (parameter source); any event shows the default page. */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if ("goto".equals(event))
      onGoto(pageInfo);
    else if ("sort".equals(event))
      onSort(pageInfo);
    return getDefaultPage(pageInfo);
  }

  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
  }

  protected void onSort(PageInfo pageInfo) throws ServletException, IOException
  {
  }

  // --- the request's run

  protected void populatePageSegmentBeans(HttpServletRequest request, boolean allowPrivateCache)
  {
    PageSegmentContext[] segs = instantiatePageSegmentContexts(request.getPathInfo(), request, null);
    for (int i = 0; segs != null && i < segs.length; i++)
      getPageSegmentContext(request, segs[i].getFileName(), null);
  }

  protected PageForward handleEvent(PageInfo pageInfo) throws IOException, ServletException
  {
    PageForward forward = super.handleEvent(pageInfo);
    if (forward != null)
      return forward;
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getCachedObject(pageInfo, getCacheName(pageInfo));
    if (bean instanceof DBMonitoringObject)
      ((DBMonitoringObject)bean).setPageInfo(pageInfo);
    String event = request.getParameter("event");
    // doLoad (the page opened or refreshed) loads the page's data anew
    if ("doLoad".equals(event))
      resetBean(pageInfo);
    String page = null;
    page = (event == null) ? getDefaultPage(pageInfo) : onEvent(event, pageInfo);
    forward = (PageForward)request.getAttribute(FORWARD);
    if (forward != null)
      return forward;
    request.setAttribute(PAGE_FILE, page == null ? getDefaultPage(pageInfo) : page);
    return null;
  }

  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    PageForward forward = super.prepareData(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = (String)request.getAttribute(PAGE_FILE);
    setRequestAttributes(new PageFileInfo(pageInfo, page == null ? getDefaultPage(pageInfo) : page));
    request.setAttribute("navigatorPath", getNavigatorPath(pageInfo));
    return forward;
  }

  /** The request's page info, with the page file shown as its file name. */
  private static class PageFileInfo extends PageInfo
  {
    private final String m_pageFile;

    PageFileInfo(PageInfo pageInfo, String pageFile)
    {
      super(pageInfo.getPath(), pageInfo.getProperties(), pageInfo.getQueryParams(), pageInfo.getServletContext(),
            pageInfo.getServletRequest(), pageInfo.getServletResponse());
      m_pageFile = pageFile;
    }

    public String getFileName()
    {
      return m_pageFile;
    }
  }

  protected void setPageForward(PageInfo pageInfo, PageForward forward)
  {
    pageInfo.getServletRequest().setAttribute(FORWARD, forward);
  }

  // --- caches

  protected String getCompartmentKey(PageInfo pageInfo)
  {
    return getClass().getName();
  }

  /** The compartment that the cluster and cluster database pages share. */
  protected String getShareableCompartmentKey(PageInfo pageInfo)
  {
    return "rac";
  }

  private CacheManager getCacheManager(PageInfo pageInfo)
  {
    return (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), CacheManager.class.getName());
  }

  protected Object getCachedObject(PageInfo pageInfo, String name)
  {
    return getCacheManager(pageInfo).getCachedObject(pageInfo.getServletRequest().getSession(true),
                                                     getCompartmentKey(pageInfo) + ":" + name);
  }

  /** Caches the object for the session's life; null removes it. */
  protected void setCachedObject(PageInfo pageInfo, String name, Object value)
  {
    if (value == null)
      removeCachedObject(pageInfo, name);
    else
      getCacheManager(pageInfo).setCachedObject(pageInfo.getServletRequest().getSession(true),
                                                getCompartmentKey(pageInfo) + ":" + name, value, Long.MAX_VALUE);
  }

  protected void removeCachedObject(PageInfo pageInfo, String name)
  {
    getCacheManager(pageInfo).resetCachedObject(pageInfo.getServletRequest().getSession(true),
                                                getCompartmentKey(pageInfo) + ":" + name);
  }

  // --- repository, bean and request helpers

  /** The request's repository connection. */
  public static EMConnection getRepConnection(PageInfo pageInfo)
  {
    try
    {
      return getRepConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      throw new IllegalStateException("no repository connection: " + e.getMessage(), e);
    }
  }

  public static EMConnection getRepConnection(HttpServletRequest request) throws SQLException
  {
    return DBLoginUtil.getRepositoryConnection(request);
  }

  /** Sets the bean's target (parameters target and type) and request. */
  protected void setBeanProperties(PageInfo pageInfo, Object bean)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBMonitoringObject obj = (DBMonitoringObject)bean;
    obj.setTargetName(request.getParameter("target"));
    obj.setTargetType(request.getParameter("type"));
    obj.setContextPath(request.getContextPath());
    obj.setPageInfo(pageInfo);
  }

  /** Lets the bean act for this request (and its user) when it loads more data. */
  protected void setCredentials(PageInfo pageInfo, Object bean)
  {
    ((DBMonitoringObject)bean).setPageInfo(pageInfo);
  }

  /** A message box's content. */
  protected Hashtable setMessage(HttpServletRequest request, String type, String title, String text)
  {
    Hashtable msg = new Hashtable();
    msg.put("type", type);
    msg.put("title", title);
    msg.put("text", text);
    return msg;
  }

  protected void setRefreshRequest(HttpServletRequest request, String seconds)
  {
    setRefreshRequest(request, seconds, false);
  }

  /**
   * The page refreshes itself every so many seconds when the user's choice (parameter
   * refreshChoice) is auto; without a choice it is manual when manualByDefault, else auto.
   */
  protected void setRefreshRequest(HttpServletRequest request, String seconds, boolean manualByDefault)
  {
    String choice = request.getParameter("refreshChoice");
    if (choice == null)
      choice = manualByDefault ? "manual" : "auto";
    request.setAttribute("refreshChoice", choice);
    request.setAttribute("refreshPeriod", seconds);
  }

  protected String getImagePath(PageInfo pageInfo, String image)
  {
    return pageInfo.getServletRequest().getContextPath() + image;
  }

  /** Whether charts are drawn by the browser's chart plug-in (setting useSVGCharts). */
  protected boolean usingSVG(PageInfo pageInfo)
  {
    return "true".equals(ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("useSVGCharts"));
  }

  protected String getHostDestinationURL(PageInfo pageInfo, String host)
  {
    return getHostHomeURL(pageInfo.getServletRequest(), host);
  }

  /** The home page of a host target. */
  public static String getHostHomeURL(HttpServletRequest request, String host)
  {
    Map params = new LinkedHashMap();
    params.put("target", host);
    params.put("type", "host");
    params.put("event", "doLoad");
    return URLUtil.getURL(request.getContextPath() + "/console/monitoring/hostOverview", params);
  }

  /** Adds a link to the page's related links (request attribute relatedLinks). */
  protected void addRelatedLink(PageInfo pageInfo, Link link)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    List links = (List)request.getAttribute("relatedLinks");
    if (links == null)
      request.setAttribute("relatedLinks", links = new ArrayList());
    links.add(link);
  }

  /**
   * Adds the related links that other areas register for the page key, but those of the
   * excluded page keys; each opens its page for the request's target (and members, with
   * memberStatus).
   */
  protected void addIntegratedRelatedLinks(PageInfo pageInfo, String pageKey, boolean memberStatus,
                                           String[] excludedKeys)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    IntegrationManager im = IntegrationManager.getInstance(pageInfo.getServletContext());
    String[] keys = im.getRelatedPageKeys(pageKey);
    for (int i = 0; i < keys.length; i++)
    {
      if (java.util.Arrays.asList(excludedKeys).contains(keys[i]))
        continue;
      Map props = new LinkedHashMap();
      props.put("target", request.getParameter("target"));
      props.put("type", request.getParameter("type"));
      if (memberStatus)
        props.put("memberStatus", "true");
      Link link = new Link();
      link.setName(keys[i]);
      link.setText(keys[i]);
      link.setDestination(IntegrationManager.getPageURL(pageInfo.getServletContext(), request, keys[i], props));
      addRelatedLink(pageInfo, link);
    }
  }

  /** The bean's object that a table event names (source racDBDataSource: getRacDBDataSource()). */
  protected Object getSourceObject(PageInfo pageInfo, String source)
  {
    Object bean = getBean(pageInfo);
    try
    {
      Method getter = bean.getClass().getMethod("get" + Character.toUpperCase(source.charAt(0)) + source.substring(1));
      return getter.invoke(bean);
    }
    catch (NoSuchMethodException e)
    {
      return null;
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  protected void logException(Exception e)
  {
    s_log.error(e.toString(), e);
  }
}
