package oracle.sysman.emSDK.page.seg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A page segment within one request: the segment's page file name, its bean and the
 * servlet objects of the page that holds it.
 */
public class PageSegmentContext
{
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;
  private String m_fileName;
  private final String m_formName;
  private Object m_bean;

  public PageSegmentContext(HttpServletRequest request, HttpServletResponse response,
                            String fileName, String formName)
  {
    m_request = request;
    m_response = response;
    m_fileName = fileName;
    m_formName = formName;
  }

  public HttpServletRequest getHttpServletRequest()
  {
    return m_request;
  }

  public HttpServletResponse getHttpServletResponse()
  {
    return m_response;
  }

  public String getFileName()
  {
    return m_fileName;
  }

  public void setFileName(String fileName)
  {
    m_fileName = fileName;
  }

  public Object getPageSegmentBean()
  {
    return m_bean;
  }

  public void setPageSegmentBean(Object bean)
  {
    m_bean = bean;
  }
}
