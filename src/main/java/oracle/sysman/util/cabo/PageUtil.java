package oracle.sysman.util.cabo;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Page URLs for the UI framework's pages.
 */
public class PageUtil
{
  /** The page URL with the page properties and then the event parameters. */
  public static String getDestination(String page, Map properties, Map events)
  {
    Map params = new HashMap();
    if (properties != null)
      params.putAll(properties);
    if (events != null)
      params.putAll(events);
    return URLUtil.getURL(page, params);
  }
}
