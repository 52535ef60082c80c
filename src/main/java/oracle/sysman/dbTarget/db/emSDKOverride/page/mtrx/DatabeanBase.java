package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.EMServletUtil;

/**
 * The base of the database pages' databeans, which load a page part's data from the
 * source the console's mode gives: the repository (mode 1, enterprise console) or the
 * database's own workload repository (mode 2, AWR, the embedded console).
 */
public class DatabeanBase
{
  public static final int MODE_REPOSITORY = 1;
  public static final int MODE_AWR = 2;

  protected ServletContext m_context;
  protected HttpServletRequest m_request;
  protected String m_target;
  protected String m_type;

  public static int getMode(ServletContext context)
  {
    return EMServletUtil.isEnterpriseMode(context) ? MODE_REPOSITORY : MODE_AWR;
  }

  /**
   * Whether a metric qualifies for the source in the given mode: it does when the mode the
   * source needs is the console's mode, else the default answer.
   */
  public static boolean qualify(String source, String metricName, String metricColumn, int sourceMode, int mode,
                                boolean dflt)
  {
    return sourceMode == mode || dflt;
  }

  public void init(ServletContext context, HttpServletRequest request, String target, String type)
  {
    m_context = context;
    m_request = request;
    m_target = target;
    m_type = type;
  }

  /** Loads the data; false when it could not. */
  public boolean populate()
  {
    return true;
  }

  public void close()
  {
  }
}
