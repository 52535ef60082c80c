package oracle.sysman.db.util;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/** Request parameter helpers of the database pages. */
public class ParamUtil
{
  /**
   * The URL with the named request parameters (a comma list, e.g. "target, type") appended;
   * parameters the request does not have are left out.
   */
  public static String appendParams(String url, String names, HttpServletRequest request)
  {
    StringBuffer result = new StringBuffer(url);
    char sep = (url.indexOf('?') < 0) ? '?' : '&';
    for (StringTokenizer st = new StringTokenizer(names, ", "); st.hasMoreTokens();)
    {
      String name = st.nextToken();
      String value = request.getParameter(name);
      if (value == null)
        continue;
      result.append(sep).append(URLUtil.encode(name)).append('=').append(URLUtil.encode(value));
      sep = '&';
    }
    return result.toString();
  }
}
