package oracle.sysman.emSDK.sch;

import java.sql.Timestamp;

/**
 * When a job runs, in the repository's terms.
 * <p>
 * Frequency codes: 1 = once (at the start time, or at once without one), 2 = every interval
 * minutes, 3 = every interval days, 4 = on the given days of the week (Calendar.SUNDAY ..
 * SATURDAY), 5 = on the given days of the month (1..31, -1 = the last day), 6 = on the given
 * days of the given months (1..12, paired by position). The start grace period is in minutes;
 * -1 = indefinite.
 */
public class Schedule
{
  private final int m_frequencyCode;
  private final int m_interval;
  private final Timestamp m_startTime;
  private final Timestamp m_endTime;
  private final int[] m_days;
  private final int[] m_months;
  private final TimeZoneInfo m_timeZone;
  private int m_startGracePeriod = -1;

  /** Runs once, immediately. */
  public Schedule()
  {
    this(1, -1, null, null, null, null, null);
  }

  /** Runs once, at the start time. */
  public Schedule(Timestamp startTime, TimeZoneInfo timeZone)
  {
    this(1, -1, startTime, null, null, null, timeZone);
  }

  public Schedule(int frequencyCode, int interval, Timestamp startTime, Timestamp endTime,
                  int[] days, int[] months, TimeZoneInfo timeZone)
  {
    m_frequencyCode = frequencyCode;
    m_interval = interval;
    m_startTime = startTime;
    m_endTime = endTime;
    m_days = days;
    m_months = months;
    m_timeZone = timeZone;
  }

  public int getFrequencyCode()
  {
    return m_frequencyCode;
  }

  public int getInterval()
  {
    return m_interval;
  }

  public Timestamp getStartTime()
  {
    return m_startTime;
  }

  public Timestamp getEndTime()
  {
    return m_endTime;
  }

  public int[] getDays()
  {
    return m_days;
  }

  public int[] getMonths()
  {
    return m_months;
  }

  public TimeZoneInfo getTimeZoneInfo()
  {
    return m_timeZone;
  }

  public int getStartGracePeriod()
  {
    return m_startGracePeriod;
  }

  public void setStartGracePeriod(int minutes)
  {
    m_startGracePeriod = minutes;
  }
}
