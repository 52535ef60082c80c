package oracle.sysman.util.gui;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The "latest data collected from target" line of a page: when the data shown was
 * collected, and the URL that refreshes it.
 */
public class TimeUtil
{
  public static void setLatestFromTarget(HttpServletRequest request, Date latest, String refreshURL)
  {
    request.setAttribute("latestFromTarget",
        latest == null ? null : NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), latest));
    request.setAttribute("refreshURL", refreshURL);
  }
}
