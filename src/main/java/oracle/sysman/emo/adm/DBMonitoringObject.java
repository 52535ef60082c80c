package oracle.sysman.emo.adm;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The data of a monitored target's page: which target and the request it is loaded for
 * (its locale and context).
 */
public class DBMonitoringObject
{
  private String m_targetName;
  private String m_targetType;
  private transient PageInfo m_pageInfo;
  private String m_contextPath;

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  /** The request the object is loaded and shown for. */
  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  /** The context of the current request. */
  public OurBajaContext getBajaContext()
  {
    return new OurBajaContext(m_pageInfo.getServletRequest(), m_pageInfo.getServletResponse(),
                              m_pageInfo.getServletContext());
  }

  public HttpServletRequest getServletRequest()
  {
    return m_pageInfo.getServletRequest();
  }

  public Locale getLocale()
  {
    return NLSUtil.getClientLocale(m_pageInfo == null ? null : m_pageInfo.getServletRequest());
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }
}
