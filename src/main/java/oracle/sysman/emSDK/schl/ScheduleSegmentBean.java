package oracle.sysman.emSDK.schl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.sch.TimeZoneInfo;

/**
 * The state of the job scheduling page segment, as its form holds it.
 * <p>
 * Start type: "now", "later" (once, at the start time) or "repeating". Frequency codes as in
 * Schedule, plus 8 = every interval hours and 9 = every interval weeks. Days of the week are
 * keyed 0 (Monday) .. 6 (Sunday), days of the month 0 (the 1st) .. 30, -1 = the last day; days
 * in the year pair a day of the month with a month 0 (January) .. 11 by position. Duration type
 * "indef_duration" or "interval_duration" (hours and minutes of start grace period).
 */
public class ScheduleSegmentBean
{
  private int m_frequencyCode;
  private int m_repeatInterval;
  private Calendar m_startTime;
  private Calendar m_repeatUntilTime;
  private String m_startType;
  private String m_repeatUntilType;
  private String m_durationType;
  private int m_durationIntervalHours;
  private int m_durationIntervalMinutes;
  private boolean m_showDurationAsGracePeriod;
  private TimeZoneInfo m_selectedTimezone;
  private final Map m_daysOfWeek = new HashMap();
  private final Map m_daysOfMonth = new HashMap();
  private final ArrayList m_daysOfDaysInYear = new ArrayList();
  private final ArrayList m_monthsOfDaysInYear = new ArrayList();

  public int getFrequencyCode()
  {
    return m_frequencyCode;
  }

  public void setFrequencyCode(int code)
  {
    m_frequencyCode = code;
  }

  public int getRepeatInterval()
  {
    return m_repeatInterval;
  }

  public void setRepeatInterval(int interval)
  {
    m_repeatInterval = interval;
  }

  public Calendar getStartTime()
  {
    return m_startTime;
  }

  public void setStartTime(Calendar time)
  {
    m_startTime = time;
  }

  public Calendar getRepeatUntilTime()
  {
    return m_repeatUntilTime;
  }

  public void setRepeatUntilTime(Calendar time)
  {
    m_repeatUntilTime = time;
  }

  public String getStartType()
  {
    return m_startType;
  }

  public void setStartType(String type)
  {
    m_startType = type;
  }

  public String getRepeatUntilType()
  {
    return m_repeatUntilType;
  }

  public void setRepeatUntilType(String type)
  {
    m_repeatUntilType = type;
  }

  public String getDurationType()
  {
    return m_durationType;
  }

  public void setDurationType(String type)
  {
    m_durationType = type;
  }

  public int getDurationIntervalHours()
  {
    return m_durationIntervalHours;
  }

  public void setDurationIntervalHours(int hours)
  {
    m_durationIntervalHours = hours;
  }

  public int getDurationIntervalMinutes()
  {
    return m_durationIntervalMinutes;
  }

  public void setDurationIntervalMinutes(int minutes)
  {
    m_durationIntervalMinutes = minutes;
  }

  public boolean isShowDurationAsGracePeriod()
  {
    return m_showDurationAsGracePeriod;
  }

  public void setShowDurationAsGracePeriod(boolean show)
  {
    m_showDurationAsGracePeriod = show;
  }

  public TimeZoneInfo getSelectedTimezone()
  {
    return m_selectedTimezone;
  }

  public void setSelectedTimezone(TimeZoneInfo timeZone)
  {
    m_selectedTimezone = timeZone;
  }

  /** Integer day (0 = Monday) to Boolean checked. */
  public Map getDaysOfWeek()
  {
    return m_daysOfWeek;
  }

  public void setDayOfWeekValue(int day, boolean checked)
  {
    m_daysOfWeek.put(new Integer(day), Boolean.valueOf(checked));
  }

  /** Integer day (0 = the 1st, -1 = the last day) to Boolean checked. */
  public Map getDaysOfMonth()
  {
    return m_daysOfMonth;
  }

  public void setDayOfMonthValue(int day, boolean checked)
  {
    m_daysOfMonth.put(new Integer(day), Boolean.valueOf(checked));
  }

  /** Integer days of the month of the days in the year. */
  public ArrayList getDaysOfDaysInYear()
  {
    return m_daysOfDaysInYear;
  }

  /** Integer months (0 = January) of the days in the year. */
  public ArrayList getMonthsOfDaysInYear()
  {
    return m_monthsOfDaysInYear;
  }
}
