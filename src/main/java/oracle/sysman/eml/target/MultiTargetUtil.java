package oracle.sysman.eml.target;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * URLs of the pages that act on the members of a composite target.
 */
public class MultiTargetUtil
{
  /** The execute host command page for the composite's members of the given kind (e.g. Hosts). */
  public static String getExecuteHostCommandURL(PageInfo pageInfo, String target, String type, String memberKind)
  {
    Map params = new LinkedHashMap();
    params.put("target", target);
    params.put("type", type);
    params.put("members", memberKind);
    params.put("event", "doLoad");
    return URLUtil.getURL(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())
                          + "/target/executeHostCommand", params);
  }
}
