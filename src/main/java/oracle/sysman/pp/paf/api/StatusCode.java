package oracle.sysman.pp.paf.api;

/**
 * Status of a procedure instance or of one of its states. The constants are the only
 * instances, so they may be compared with ==; the repository keeps the name.
 */
public final class StatusCode
{
  public static final StatusCode SCHEDULED = new StatusCode(1, "SCHEDULED");
  public static final StatusCode RUNNING = new StatusCode(2, "RUNNING");
  public static final StatusCode COMPLETED = new StatusCode(3, "COMPLETED");
  public static final StatusCode COMPLETED_WITH_ERROR = new StatusCode(4, "COMPLETED_WITH_ERROR");
  public static final StatusCode FAILED = new StatusCode(5, "FAILED");
  public static final StatusCode PAUSED = new StatusCode(6, "PAUSED");
  public static final StatusCode ABORTED = new StatusCode(7, "ABORTED");
  public static final StatusCode SKIPPED = new StatusCode(8, "SKIPPED");
  public static final StatusCode ACTION_REQUIRED = new StatusCode(9, "ACTION_REQUIRED");

  private static final StatusCode[] ALL = {SCHEDULED, RUNNING, COMPLETED, COMPLETED_WITH_ERROR,
    FAILED, PAUSED, ABORTED, SKIPPED, ACTION_REQUIRED};

  private final int m_value;
  private final String m_name;

  private StatusCode(int value, String name)
  {
    m_value = value;
    m_name = name;
  }

  public int getValue()
  {
    return m_value;
  }

  public String toString()
  {
    return m_name;
  }

  /** The status of the given name or number, or null. */
  public static StatusCode valueOf(String nameOrValue)
  {
    for (int i = 0; i < ALL.length; i++)
      if (ALL[i].m_name.equals(nameOrValue) || String.valueOf(ALL[i].m_value).equals(nameOrValue))
        return ALL[i];
    return null;
  }
}
