package oracle.sysman.eml.admin.rep.blackout;

import java.util.ListResourceBundle;

/**
 * English text of the blackout pages: the names of the blackout states.
 */
public class BlackoutResourceBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {   // LOCALIZE THIS
    {"BLK_STATUS_DOES_NOT_EXIST", "Does Not Exist"},
    {"BLK_STATUS_SCHEDULED",      "Scheduled"},
    {"BLK_STATUS_STARTED",        "Started"},
    {"BLK_STATUS_STOP_PENDING",   "Stop Pending"},
    {"BLK_STATUS_STOPPED",        "Stopped"},
    {"BLK_STATUS_ENDED",          "Ended"},
  };
}
