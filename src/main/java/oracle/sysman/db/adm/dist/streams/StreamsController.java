package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * The base of the streams pages' controllers. One request runs one event: "goto" (wizard
 * navigation) goes to handleGoto, any other event to onEvent; both return the page to show
 * next. A page path (/database/dist/streams/...) is a sub-page rendered with this request (a
 * forward); a console URL (/console/...) or a URL with a query is a redirect; null means the
 * handler set the forward itself (setPageForward). Before a sub-page is shown, setRequestAttributes fills the
 * request for it; the sub-page's PageInfo is named by the page path, leading slash included.
 * <p>
 * The controller works on the database named by the "target" and "type" parameters: its
 * connection (getEMConnection) is the logged-in connection of DBLoginUtil. Objects kept between
 * the wizard's requests are cached in the user's session.
 */
public class StreamsController extends PageHandler
{
  private static final String PAGE_FORWARD = StreamsController.class.getName() + ".forward";
  private static final String HOST_CREDS = "streamsHostCredsBean";

  /**
   * Runs the request's event and returns where the browser goes next; a sub-page to show gets
   * its request attributes here.
   */
  public PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = getReqParameter(request, "event");
    String page = "goto".equals(event) ? handleGoto(pageInfo) : onEvent(event, pageInfo);
    if (page == null)
      return (PageForward) request.getAttribute(PAGE_FORWARD);
    if (page.startsWith("/console/"))
      return new PageForward(request.getContextPath() + page, true);
    if (page.indexOf('?') >= 0
        || (request.getContextPath().length() > 0 && page.startsWith(request.getContextPath() + "/")))
      return new PageForward(page, true);
    preparePage(pageInfo, page);
    return new PageForward(page, false);
  }

  /**
   * Fills the request for the sub-page: the controller's bean (defaultBean, which a page's own
   * attributes may replace), its own request attributes, data source and help topic.
   */
  private void preparePage(PageInfo pageInfo, String subPage)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    PageInfo page = new PageInfo("/" + subPage, pageInfo.getProperties(), pageInfo.getQueryParams(),
                                 pageInfo.getServletContext(), request, pageInfo.getServletResponse());
    setReqAttribute(request, "defaultBean", getBean(page));
    setRequestAttributes(page);
    Object ds = getUIXDataSource(page);
    if (ds != null)
      setReqAttribute(request, "uixDataSource", ds);
    setReqAttribute(request, "helpTopic", getHelpTopic(page));
  }

  /** An event this controller does not know keeps the posted page. */
  public String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    return getReqParameter(pageInfo.getServletRequest(), "pageName");
  }

  /** Wizard navigation without a page of its own stays on the posted page. */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    return getReqParameter(pageInfo.getServletRequest(), "pageName");
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    setIsPrivilegedUser(pageInfo);
  }

  /** The hook a page controller overrides to tell its pages about the user's privileges. */
  protected void setIsPrivilegedUser(PageInfo pageInfo)
  {
  }

  public Object getBean(PageInfo pageInfo)
  {
    return null;
  }

  public Object getUIXDataSource(PageInfo pageInfo)
  {
    return null;
  }

  public String getHelpTopic(PageInfo pageInfo)
  {
    return null;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }

  public String getReqParameter(HttpServletRequest request, String name)
  {
    return request.getParameter(name);
  }

  public void setReqAttribute(HttpServletRequest request, String name, Object value)
  {
    request.setAttribute(name, value);
  }

  /**
   * Shows a message of the type ("error" gives the attribute "errors", any other type its own
   * name): a table of the details, with the title as titleText and the message as mainText.
   */
  public void setErrorMessage(HttpServletRequest request, String message, String type, String title,
                              Hashtable details)
  {
    Hashtable msg = new Hashtable();
    if (details != null)
      msg.putAll(details);
    if (title != null)
      msg.put("titleText", title);
    if (message != null)
      msg.put("mainText", message);
    setReqAttribute(request, "error".equals(type) ? "errors" : type, msg);
  }

  public Object getCachedObject(PageInfo pageInfo, String key)
  {
    return getCache(pageInfo).getCachedObject(pageInfo.getServletRequest().getSession(), key);
  }

  public void setCachedObject(PageInfo pageInfo, String key, Object value)
  {
    getCache(pageInfo).setCachedObject(pageInfo.getServletRequest().getSession(), key, value, Long.MAX_VALUE);
  }

  public void removeCachedObject(PageInfo pageInfo, String key)
  {
    getCache(pageInfo).resetCachedObject(pageInfo.getServletRequest().getSession(), key);
  }

  private static CacheManager getCache(PageInfo pageInfo)
  {
    return (CacheManager) ServiceUtil.getService(pageInfo.getServletContext(), CacheManager.class.getName());
  }

  /** The logged-in connection to the page's database, or null when it cannot be opened. */
  public EMConnection getEMConnection(PageInfo pageInfo)
  {
    return getEMConnection(pageInfo.getServletRequest());
  }

  public EMConnection getEMConnection(HttpServletRequest request)
  {
    return DBLoginUtil.getEMConnection(request);
  }

  /** The host credentials of the page's database host, kept in the session. */
  public DBHostCredsBean getHostCredsBean(PageInfo pageInfo)
  {
    DBHostCredsBean bean = (DBHostCredsBean) getCachedObject(pageInfo, HOST_CREDS);
    if (bean == null)
    {
      bean = new DBHostCredsBean();
      setCachedObject(pageInfo, HOST_CREDS, bean);
    }
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = getReqParameter(request, "target");
    if (target != null && !target.equals(bean.getTargetName()))
    {
      bean.setTargetName(target);
      bean.setTargetType(getReqParameter(request, "type"));
      bean.setHostName(DBLoginUtil.getTargetHost(request, target, getReqParameter(request, "type")));
    }
    return bean;
  }

  /** Whether the page's database runs in ARCHIVELOG mode. */
  public boolean isArchiveLogMode(PageInfo pageInfo)
  {
    return "ARCHIVELOG".equalsIgnoreCase(checkForDBArchiveMode(getEMConnection(pageInfo)));
  }

  /** The log mode of the connection's database (ARCHIVELOG or NOARCHIVELOG), null if unknown. */
  public String checkForDBArchiveMode(Connection conn)
  {
    if (conn == null)
      return null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select log_mode from v$database");
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The error of the last setup that stopped on the page's database: its script id, block
   * number and message; empty when no setup script failed.
   */
  public Vector checkLastSetupIssues(PageInfo pageInfo)
  {
    Vector issue = new Vector();
    EMConnection conn = getEMConnection(pageInfo);
    if (conn == null)
      return issue;
    try
    {
      java.util.List rows = conn.executeQuery("select script_id, block_num, error_message "
          + "from dba_recoverable_script_errors order by error_creation_time desc", new String[0], 3);
      if (!rows.isEmpty())
      {
        String[] row = (String[]) rows.get(0);
        for (int i = 0; i < row.length; i++)
          issue.add(row[i]);
      }
    }
    catch (SQLException e)
    {
    }
    return issue;
  }

  /** Tells the page that the recovery of the script is running (roll forward or back). */
  public void displayProgressPageForRecovery(PageInfo pageInfo, String scriptId, String action)
  {
    ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), pageInfo.getServletRequest());
    Map progress = new HashMap();
    progress.put("scriptId", scriptId);
    progress.put("action", action);
    progress.put("mainText", rb.getString("RECOVERY_IN_PROGRESS"));
    setReqAttribute(pageInfo.getServletRequest(), "recoveryProgress", progress);
  }

  /** A page can be shown while it has a name and its session holds the wizard's state. */
  public boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
    return fileName != null && pageInfo.getServletRequest().getSession(false) != null;
  }

  /** The start of every window title: the database's name. */
  public String getWindowTitleText(PageInfo pageInfo)
  {
    ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), pageInfo.getServletRequest());
    String target = getReqParameter(pageInfo.getServletRequest(), "target");
    return rb.getString("DATABASE") + ": " + (target == null ? "" : target) + " > ";
  }

  public boolean isVersionEqualOrHigherTo10g(String version)
  {
    return version != null && VersionUtil.compareVersion(version, "10") >= 0;
  }

  public boolean isVersionEqualOrHigherTo11g(String version)
  {
    return version != null && VersionUtil.compareVersion(version, "11") >= 0;
  }

  /**
   * Sets the attribute to the script that opens a list of values: the page's event in a modal
   * window, returning into the field through the callback.
   */
  public void setModalLOVDest(PageInfo pageInfo, String attribute, String field, String page, String event,
                              String lovPage, String params, String callback)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Map map = new HashMap();
    map.put("event", event);
    map.put("target", getReqParameter(request, "target"));
    map.put("type", getReqParameter(request, "type"));
    map.put("pageName", lovPage);
    String url = URLUtil.getURL(resolveURLPrefix(pageInfo, page), map) + (params == null ? "" : params);
    setReqAttribute(request, attribute, "openModalLOV('" + url + "', '" + field + "', " + callback + ");");
  }

  /** The URL of a console page. */
  public String resolveURLPrefix(PageInfo pageInfo, String page)
  {
    return ServletUtil.getServletContextPath(pageInfo.getServletRequest(), page);
  }

  /** The forward handleEvent returns when the event's handler returns no page. */
  public void setPageForward(PageInfo pageInfo, PageForward forward)
  {
    pageInfo.getServletRequest().setAttribute(PAGE_FORWARD, forward);
  }
}
