package oracle.sysman.resources;

import java.util.ListResourceBundle;

/**
 * Texts of the monitoring pages (metrics, thresholds, collections).
 */
public class MntrResourceBundle extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"ALL_LABEL", "All"},
    {"ALL_OTHERS_LABEL", "All others"},
    {"COLLECTION_FREQUENCY", "Collection Frequency"},
    {"COLLECTION_SCHEDULE", "Collection Schedule"},
    {"CRITICAL", "Critical Threshold"},
    {"DATA_NOT_AVAILABLE_STRING", "n/a"},
    {"DETAILS", "Details"},
    {"DISABLED", "Disabled"},
    {"ENABLED", "Enabled"},
    {"ERR_QUERY_RESULTS", "Error reading the query results: {0}"},
    {"ERR_RETRIEVING", "Error retrieving data: {0}"},
    {"METRIC", "Metric"},
    {"NO_DATA_STR", "No data found"},
    {"NUMBER_OF_OCCURRENCES", "Occurrences Before Alert"},
    {"TARGET_NAME", "Target Name"},
    {"TARGET_TYPE", "Target Type"},
    {"THRESHOLDS", "Thresholds"},
    {"UPLOAD_INTERVAL", "Upload Interval"},
    {"WARNING", "Warning Threshold"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
