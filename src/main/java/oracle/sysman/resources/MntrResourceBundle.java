package oracle.sysman.resources;

import java.util.ListResourceBundle;

/**
 * Texts of the monitoring pages (metrics, thresholds, collections).
 */
public class MntrResourceBundle extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"ACTIVE_CA_STATUS_TARGET", "These corrective actions are running on the target and would be deleted: {0}. Save again to delete them."},
    {"ACTIVE_CA_STATUS_TEMPLATE", "These corrective actions of the template are running on its targets and would be deleted: {0}. Save again to delete them."},
    {"ALL_LABEL", "All"},
    {"ALL_OTHERS_LABEL", "All others"},
    {"COLLECTION_FREQUENCY", "Collection Frequency"},
    {"COLLECTION_SCHEDULE", "Collection Schedule"},
    {"CRITICAL", "Critical Threshold"},
    {"CRITICAL_THRESHOLD", "Critical"},
    {"DATA_NOT_AVAILABLE_STRING", "n/a"},
    {"DETAILS", "Details"},
    {"DISABLED", "Disabled"},
    {"ENABLED", "Enabled"},
    {"ERR_QUERY_RESULTS", "Error reading the query results: {0}"},
    {"ERR_RETRIEVING", "Error retrieving data: {0}"},
    {"METRIC", "Metric"},
    {"NO_DATA_STR", "No data found"},
    {"NUMBER_OF_OCCURRENCES", "Occurrences Before Alert"},
    {"POLICY_VIOLATIONS", "Policy Violation"},
    {"SEVERITY_VIOLATION_NOT_FOUND", "alert no longer open"},
    {"TARGET_NAME", "Target Name"},
    {"TARGET_TYPE", "Target Type"},
    {"THRESHOLDS", "Thresholds"},
    {"UPLOAD_INTERVAL", "Upload Interval"},
    {"WARNING", "Warning Threshold"},
    {"WARNING_THRESHOLD", "Warning"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
