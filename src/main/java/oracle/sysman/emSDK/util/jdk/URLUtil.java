package oracle.sysman.emSDK.util.jdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Builds URLs with encoded query parameters. */
public class URLUtil
{
  public static String getURL(String base, Map params)
  {
    return getURL(base, params, null);
  }

  /** base?name=value&… with the map's entries, then #anchor when one is given. */
  public static String getURL(String base, Map params, String anchor)
  {
    StringBuffer url = new StringBuffer(base);
    char sep = (base.indexOf('?') < 0) ? '?' : '&';
    if (params != null)
    {
      for (Iterator it = params.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry e = (Map.Entry) it.next();
        if (e.getValue() == null)
          continue;
        url.append(sep).append(encode(String.valueOf(e.getKey()))).append('=').append(encode(String.valueOf(e.getValue())));
        sep = '&';
      }
    }
    if (anchor != null)
      url.append('#').append(anchor);
    return url.toString();
  }

  /**
   * base?… with the entries of params, then those of moreParams (a Map, e.g. an event's
   * parameters). Typed Object so that a null third argument still means no anchor.
   */
  public static String getURL(String base, Map params, Object moreParams)
  {
    return getURL(getURL(base, params, (String) null), (Map) moreParams, (String) null);
  }

  public static String getUixURL(HttpServletRequest request, HttpServletResponse response, ServletContext context,
                                 String base, Map params, String anchor)
  {
    String url = getURL(base, params, anchor);
    return (response == null) ? url : response.encodeURL(url);
  }

  public static String encode(String s)
  {
    try
    {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
