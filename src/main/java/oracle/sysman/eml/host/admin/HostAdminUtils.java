package oracle.sysman.eml.host.admin;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.page.rfs.RfsMsgBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/** Helpers of the host administration pages. */
public class HostAdminUtils
{
  /**
   * Hands the message bean to the page the URL opens (in-page messaging): the bean is kept under
   * its cache key (or the caller's name) in the session when inSession, else in the request, and
   * the URL gets the key as its cacheKey parameter.
   */
  public static String setIpmData(PageInfo pageInfo, RfsMsgBean bean, boolean inSession, String url,
                                  String caller)
  {
    String key = (bean.getCacheKey() != null) ? bean.getCacheKey() : caller;
    if (inSession)
    {
      CacheManager cache = (CacheManager) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                 CacheManager.class.getName());
      cache.setCachedObject(pageInfo.getServletRequest().getSession(), key, bean, Long.MAX_VALUE);
    }
    else
      pageInfo.getServletRequest().setAttribute(key, bean);
    return url + (url.indexOf('?') < 0 ? "?" : "&") + "cacheKey=" + URLUtil.encode(key);
  }

  /** The agent of the host, at the URL the repository records for it; null when it has none. */
  public static EMDClient getAgent(Connection repConn, String host) throws SQLException
  {
    return EMDClient.createRemoteEMDClient(EMDClient.getAgentURL(repConn, host, "host"));
  }
}
