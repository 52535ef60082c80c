package oracle.sysman.emSDK.svlt;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One request for a console page: its path below the console servlet, its page
 * properties (the request parameters the handler keeps), the query string and the
 * servlet objects.
 */
public class PageInfo
{
  private final String m_path;
  private final Map m_properties;
  private final String m_queryParams;
  private final ServletContext m_context;
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;

  public PageInfo(String path, Map properties, String queryParams, ServletContext context,
                  HttpServletRequest request, HttpServletResponse response)
  {
    m_path = path;
    m_properties = properties;
    m_queryParams = queryParams;
    m_context = context;
    m_request = request;
    m_response = response;
  }

  /** The page path, e.g. /metrics/target/metricThresholds. */
  public String getPath()
  {
    return m_path;
  }

  /** The page file name: the path without its leading slash. */
  public String getFileName()
  {
    return m_path.startsWith("/") ? m_path.substring(1) : m_path;
  }

  public Map getProperties()
  {
    return m_properties;
  }

  public String getQueryParams()
  {
    return m_queryParams;
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }

  public HttpServletRequest getServletRequest()
  {
    return m_request;
  }

  public HttpServletResponse getServletResponse()
  {
    return m_response;
  }
}
