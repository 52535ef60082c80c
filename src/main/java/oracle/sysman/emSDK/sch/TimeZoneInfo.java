package oracle.sysman.emSDK.sch;

/**
 * The time zone a job schedule's times are given in: a kind of zone and, for a fixed offset
 * (type 3), the offset from GMT in minutes.
 */
public class TimeZoneInfo
{
  private final int m_type;
  private final int m_offset;

  public TimeZoneInfo(int type, int offsetMinutes)
  {
    m_type = type;
    m_offset = offsetMinutes;
  }

  public int getType()
  {
    return m_type;
  }

  /** Minutes east of GMT. */
  public int getOffset()
  {
    return m_offset;
  }
}
