/*
 * Supplies the streams pages' process-name labels, titles and setup-state messages, such as a
 * setup already running or a failed setup to recover from, to ResourceBundle lookups by exact,
 * case-sensitive key.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/** Messages of the streams pages. */
public class StreamsMsg extends ListResourceBundle
{
  /**
   * In STREAM_ADMIN_WARNING1 the {0} sits directly after "databases", so whatever text fills it is
   * joined with no space in between.
   */
  private static final Object[][] CONTENTS =
  {
    {"ERROR", "Error"},
    {"ALREADY_SETUP_RUNNING_ERROR", "A streams setup job is already running on this database. Wait until it completes before starting another setup."},
    {"APPLY_NAME", "Apply Process Name"},
    {"CAPTURE_NAME", "Capture Process Name"},
    {"PROPAGATE_NAME", "Propagation Name"},
    {"NO_EMPTY", "A name must be given."},
    {"DISTRIB_ERROR", "The capture, propagation and apply processes could not be validated on the databases."},
    {"VALIDATION_ERROR", "Validation Error"},
    {"INFO_RECOVER_FROM_PREV_ERROR", "The last streams setup on this database failed. Recover from the error before starting a new setup."},
    {"RECOVER_FROM_PREV_ERROR", "Recover from the previous error"},
    {"SETUP_TITLE", "Setup Streams Replication: Schedule"},
    {"SHOW_STRM_JOBS", "Show the streams setup jobs"},
    {"STREAMS", "Streams"},
    {"STREAM_ADMIN_WARNING1", "The streams administrator must exist on the source and destination databases{0}. Use Create Streams Administrator to create one."},
    {"RECOVERY_IN_PROGRESS", "Recovering the failed streams setup. This may take a few minutes."},
    {"DATABASE", "Database Instance"}
  };

  /**
   * Read once by ListResourceBundle on first lookup and cached.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
