package oracle.sysman.emSDK.util.help;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The online help topic of a page, kept in the request for the page's help link.
 */
public class Help
{
  public static final String HELP_TOPIC = "helpTopic";

  /** The URL of the online help page of a topic. */
  public static String selectHelpTopicsValue(HttpServletRequest request, HttpServletResponse response, String topic)
  {
    return request.getContextPath() + "/help/topic?topic=" + topic;
  }

  public static void setHelpTopic(HttpServletRequest request, String topic)
  {
    request.setAttribute(HELP_TOPIC, topic);
  }
}
