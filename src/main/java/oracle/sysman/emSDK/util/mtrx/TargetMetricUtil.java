package oracle.sysman.emSDK.util.mtrx;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * Localized labels and messages of target types and metrics. The console holds no
 * translated metric catalogs, so a label is its given text, and a message with an id
 * is its text with the stored parameters filled in.
 */
public class TargetMetricUtil
{
  /** The display label of a target type, e.g. rac_database gives Cluster Database. */
  public static String getLocalizedTargetTypeLabel(HttpServletRequest request, String targetType)
  {
    if ("rac_database".equals(targetType))
      return "Cluster Database";
    if ("oracle_database".equals(targetType))
      return "Database Instance";
    if ("osm_instance".equals(targetType))
      return "Automatic Storage Management";
    if ("cluster".equals(targetType))
      return "Cluster";
    if ("host".equals(targetType))
      return "Host";
    return targetType;
  }

  /** The metric label for the client: the label itself. */
  public static String getLocalizedLabel(HttpServletRequest request, String targetType, String label, String nlsId)
  {
    return label;
  }

  /**
   * The severity message for the client. With a message id and comma-separated parameters,
   * {0}, {1} ... of the message are filled from them.
   */
  public static String getLocalizedSeverityMessage(HttpServletRequest request, String targetType, String message,
                                                   String messageId, String messageParams)
  {
    if (message == null || messageId == null || messageParams == null)
      return message;
    return MessageFormat.format(message.replace("'", "''"), (Object[])messageParams.split(","));
  }
}
