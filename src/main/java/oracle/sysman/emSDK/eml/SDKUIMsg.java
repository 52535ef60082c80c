/*
 * Supplies the default texts shared by console pages as a list bundle that callers read by key
 * through ResourceBundle.
 */
package oracle.sysman.emSDK.eml;

import java.util.ListResourceBundle;

/**
 * Common texts of the console's pages.
 */
public class SDKUIMsg extends ListResourceBundle
{
  /**
   * Each pair is key then text; a locale bundle of the same base name falls back to these for keys
   * it lacks.
   */
  private static final Object[][] contents =
  {
    {"ALERT_HISTORY", "Alert History"},
    {"AVAIL_DOWN", "Down"},
    {"TASKS", "Tasks"},
    {"METRIC_COLLECTION_ERRORS", "Metric Collection Errors"},
    {"ERROR", "Error"},
    {"METRIC", "Metric"},
    {"CPU_UTILIZATION", "CPU Utilization (%)"},
    {"EDIT", "Edit"},
    {"VIEW", "View"},
    {"NOT_APPLICABLE_SHORT", "n/a"},
    {"GENERIC_EXCEPTION_MSG", "An unexpected error occurred. See the console log."},
    {"MONITORING_SETTINGS", "Monitoring Settings"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
