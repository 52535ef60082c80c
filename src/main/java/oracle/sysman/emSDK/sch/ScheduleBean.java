package oracle.sysman.emSDK.sch;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import oracle.jdbc.OracleConnection;

/**
 * The schedule a job form gives: start at once ("now") or at a date ("later"), run once
 * ("oneTimeOnly") or repeat every interval minutes ("interval"), until a date ("custom") or for
 * ever ("indefinite"); the start grace period in minutes, or indefinite.
 */
public class ScheduleBean
{
  private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

  private OracleConnection m_conn;
  private String m_startType;
  private String m_repeat;
  private String m_endType;
  private String m_startDate;
  private String m_endDate;
  private int m_interval;
  private int m_gracePeriod;
  private boolean m_gracePeriodIndefinite;
  private boolean m_useLocaleDateFormat;
  private Locale m_locale = Locale.getDefault();

  /** The repository connection of the form. */
  public void setConnection(OracleConnection conn)
  {
    m_conn = conn;
  }

  public void init(String startType, String repeat, String endType, String startDate, String endDate,
                   int interval, int gracePeriod, boolean gracePeriodIndefinite)
  {
    m_startType = startType;
    m_repeat = repeat;
    m_endType = endType;
    m_startDate = startDate;
    m_endDate = endDate;
    m_interval = interval;
    m_gracePeriod = gracePeriod;
    m_gracePeriodIndefinite = gracePeriodIndefinite;
  }

  // The form's fields; the setters are called by name from the posted form (BeanUtils.setPropertiesFromRequest).
  public String getStartType() { return m_startType; }
  public void setStartType(String startType) { m_startType = startType; }
  public String getRepeat() { return m_repeat; }
  public void setRepeat(String repeat) { m_repeat = repeat; }
  public String getEndType() { return m_endType; }
  public void setEndType(String endType) { m_endType = endType; }
  public String getStartDate() { return m_startDate; }
  public void setStartDate(String startDate) { m_startDate = startDate; }
  public String getEndDate() { return m_endDate; }
  public void setEndDate(String endDate) { m_endDate = endDate; }
  public int getInterval() { return m_interval; }
  public void setInterval(int interval) { m_interval = interval; }
  public int getGracePeriod() { return m_gracePeriod; }
  public void setGracePeriod(int gracePeriod) { m_gracePeriod = gracePeriod; }
  public boolean isGracePeriodIndefinite() { return m_gracePeriodIndefinite; }
  public void setGracePeriodIndefinite(boolean indefinite) { m_gracePeriodIndefinite = indefinite; }

  /** Dates are read in the locale's short format instead of yyyy-MM-dd HH:mm. */
  public void setUseLocaleDateFormat(boolean useLocaleDateFormat)
  {
    m_useLocaleDateFormat = useLocaleDateFormat;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** The job system's schedule of the form's values. */
  public Schedule getSchedule() throws ParseException
  {
    Timestamp start = "later".equals(m_startType) ? parse(m_startDate) : null;
    Timestamp end = "custom".equals(m_endType) ? parse(m_endDate) : null;
    Schedule schedule = "interval".equals(m_repeat)
      ? new Schedule(2, m_interval, start, end, null, null, null)
      : new Schedule(start, null);
    schedule.setStartGracePeriod(m_gracePeriodIndefinite ? -1 : m_gracePeriod);
    return schedule;
  }

  private Timestamp parse(String date) throws ParseException
  {
    DateFormat format = m_useLocaleDateFormat
      ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, m_locale)
      : new SimpleDateFormat(DATE_PATTERN);
    try
    {
      return new Timestamp(format.parse(date).getTime());
    }
    catch (ParseException e)
    {
      return new Timestamp(new SimpleDateFormat(DATE_PATTERN).parse(date).getTime());
    }
  }
}
