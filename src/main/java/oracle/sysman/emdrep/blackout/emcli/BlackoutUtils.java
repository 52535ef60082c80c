package oracle.sysman.emdrep.blackout.emcli;

import java.util.ResourceBundle;

/**
 * The blackout states as the repository reports them (blackout_status of
 * mgmt_blackout_ui.get_blackout_details), what a stop may do in each, and their display names.
 */
public class BlackoutUtils
{
  /** The blackout does not exist (deleted, or never created under that name and creator). */
  public static final int BLK_STATE_DOES_NOT_EXIST = -1;
  public static final int BLK_STATE_SCHEDULED = 0;
  public static final int BLK_STATE_START_PROCESSING = 1;
  /** Started on some targets only. */
  public static final int BLK_STATE_START_PARTIAL = 2;
  public static final int BLK_STATE_STARTED = 3;
  /** A stop reached some targets only; it has to be issued again. */
  public static final int BLK_STATE_STOP_PARTIAL = 4;
  public static final int BLK_STATE_STOP_PENDING = 5;
  public static final int BLK_STATE_STOPPED = 6;
  public static final int BLK_STATE_ENDED = 7;
  /** The scheduled end reached some targets only; a stop has to be issued. */
  public static final int BLK_STATE_END_PARTIAL = 8;

  /**
   * Per state (index = state + 1): the key of its own name in the OMS-side bundle (null if it has
   * none), and the key of its name in the blackout bundle (for the partial and in-progress states,
   * the name of the state they belong to).
   */
  private static final String[][] STATUS_KEYS =
  {
    {null,                          "BLK_STATUS_DOES_NOT_EXIST"},
    {null,                          "BLK_STATUS_SCHEDULED"},
    {"BLK_STATUS_START_PROCESSING", "BLK_STATUS_SCHEDULED"},
    {"BLK_STATUS_START_PARTIAL",    "BLK_STATUS_STARTED"},
    {null,                          "BLK_STATUS_STARTED"},
    {"BLK_STATUS_STOP_PARTIAL",     "BLK_STATUS_STOP_PENDING"},
    {null,                          "BLK_STATUS_STOP_PENDING"},
    {null,                          "BLK_STATUS_STOPPED"},
    {null,                          "BLK_STATUS_ENDED"},
    {"BLK_STATUS_END_PARTIAL",      "BLK_STATUS_ENDED"},
  };

  /**
   * The state's name; detailed names the partial and in-progress states from omsRb, otherwise
   * every state is named from blkRb. A state not listed is shown as its number.
   */
  public static String displayBlkStatus(ResourceBundle blkRb, ResourceBundle omsRb, int status,
                                        boolean detailed)
  {
    if (status < BLK_STATE_DOES_NOT_EXIST || status >= STATUS_KEYS.length - 1)
      return String.valueOf(status);
    String[] keys = STATUS_KEYS[status + 1];
    return (detailed && keys[0] != null) ? omsRb.getString(keys[0]) : blkRb.getString(keys[1]);
  }

  /** States a blackout is in before it is first started: a stop may find it here only once. */
  public static boolean isBeforeStopState(int status)
  {
    return status == BLK_STATE_SCHEDULED || status == BLK_STATE_START_PROCESSING;
  }

  public static boolean isFullyStoppedState(int status)
  {
    return status == BLK_STATE_STOPPED || status == BLK_STATE_ENDED;
  }

  /** States that change by themselves: wait for the next one. */
  public static boolean isTransitionState(int status)
  {
    return status == BLK_STATE_START_PROCESSING || status == BLK_STATE_STOP_PENDING;
  }

  public static boolean isDeletedState(int status)
  {
    return status == BLK_STATE_DOES_NOT_EXIST;
  }

  public static boolean isStoppableState(int status)
  {
    return status == BLK_STATE_SCHEDULED || status == BLK_STATE_START_PARTIAL
      || status == BLK_STATE_STARTED;
  }

  public static boolean isRetryStopNeededState(int status)
  {
    return status == BLK_STATE_STOP_PARTIAL || status == BLK_STATE_END_PARTIAL;
  }
}
