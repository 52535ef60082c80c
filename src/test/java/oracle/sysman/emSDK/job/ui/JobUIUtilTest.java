/*
 * Checks how JobUIUtil converts between ScheduleSegmentBean, the form model, and Schedule for each
 * start type and frequency code. Also covers its texts for database error codes, its summary of
 * active corrective actions, and the job-type labels and error texts it reads from the repository
 * data. Every bean comes from one factory with fixed start, end, time zone and grace period, so
 * roundTrip can check those shared fields once. Requests and sessions are JDK proxies backed by
 * plain maps.
 */
package oracle.sysman.emSDK.job.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.TimeZoneInfo;
import oracle.sysman.emSDK.schl.ScheduleSegmentBean;

import org.junit.BeforeClass;
import org.junit.Test;

public class JobUIUtilTest
{
  /**
   * roundTrip asserts that the Schedule holds this very instance.
   */
  private static final TimeZoneInfo TZ = new TimeZoneInfo(3, 60);
  /** Wednesday 15 January 2025, 10:30. */
  private static final Calendar START = new GregorianCalendar(2025, Calendar.JANUARY, 15, 10, 30);
  /**
   * End time of repeating schedules; a schedule with start type later gets no end time.
   */
  private static final Calendar END = new GregorianCalendar(2025, Calendar.MARCH, 1, 0, 0);

  @BeforeClass
  public static void repository()
  {
    System.setProperty("stub.jdbc.data", "src/test/resources/jobs/jobui.txt");
  }

  /** A repeating (or other start type) bean with a 1 h 30 min grace period. */
  private static ScheduleSegmentBean bean(String startType, int frequency, int interval)
  {
    // The duration is shown as a grace period of 1 h 30 min, so getSchedule derives 1 * 60 + 30 =
    // 90 minutes of start grace period.
    ScheduleSegmentBean b = new ScheduleSegmentBean();
    b.setStartType(startType);
    b.setFrequencyCode(frequency);
    b.setRepeatInterval(interval);
    b.setStartTime(START);
    b.setRepeatUntilTime(END);
    b.setSelectedTimezone(TZ);
    b.setShowDurationAsGracePeriod(true);
    b.setDurationType("interval_duration");
    b.setDurationIntervalHours(1);
    b.setDurationIntervalMinutes(30);
    return b;
  }

  /** Checks the repository form and that converting back gives the bean's kind again. */
  private static ScheduleSegmentBean roundTrip(ScheduleSegmentBean b, int frequency, int interval)
  {
    // frequency and interval are the expected Schedule values, which can differ from the bean's,
    // since some codes are stored as others.
    Schedule s = JobUIUtil.getSchedule(b);
    assertEquals(frequency, s.getFrequencyCode());
    assertEquals(interval, s.getInterval());
    assertEquals(new Timestamp(START.getTimeInMillis()), s.getStartTime());
    assertEquals(new Timestamp(END.getTimeInMillis()), s.getEndTime());
    assertSame(TZ, s.getTimeZoneInfo());
    assertEquals(90, s.getStartGracePeriod());
    ScheduleSegmentBean back = JobUIUtil.getScheduleSegmentBean(s);
    // Each repeating bean converts back as start type repeating, with the bean's own frequency
    // code, not the Schedule's.
    assertEquals("repeating", back.getStartType());
    assertEquals(b.getFrequencyCode(), back.getFrequencyCode());
    assertEquals(START.getTimeInMillis(), back.getStartTime().getTimeInMillis());
    assertEquals(END.getTimeInMillis(), back.getRepeatUntilTime().getTimeInMillis());
    assertEquals("interval_duration", back.getDurationType());
    assertEquals(1, back.getDurationIntervalHours());
    assertEquals(30, back.getDurationIntervalMinutes());
    return back;
  }

  @Test
  public void scheduleRoundTripOfEachFrequencyKind()
  {
    // Start type now with an indefinite duration gives no start time and a grace period of -1.
    ScheduleSegmentBean now = bean("now", 1, 0);
    now.setDurationType("indef_duration");
    Schedule s = JobUIUtil.getSchedule(now);
    assertEquals(1, s.getFrequencyCode());
    assertNull(s.getStartTime());
    assertEquals(-1, s.getStartGracePeriod());
    ScheduleSegmentBean back = JobUIUtil.getScheduleSegmentBean(s);
    assertEquals("now", back.getStartType());
    assertEquals("indef_duration", back.getDurationType());

    // Start type later keeps the start time and the 90-minute grace period but drops the end time.
    s = JobUIUtil.getSchedule(bean("later", 1, 0));
    assertEquals(new Timestamp(START.getTimeInMillis()), s.getStartTime());
    assertNull(s.getEndTime());
    assertEquals(90, s.getStartGracePeriod());
    assertEquals("later", JobUIUtil.getScheduleSegmentBean(s).getStartType());

    // Code 2 with interval 90 is stored unchanged.
    assertEquals(90, roundTrip(bean("repeating", 2, 90), 2, 90).getRepeatInterval());
    // Code 8 with interval 3 is stored as code 2 with 3 * 60 = 180, and converts back to code 8
    // with 3.
    assertEquals(3, roundTrip(bean("repeating", 8, 3), 2, 180).getRepeatInterval());
    // Code 3 with interval 10 is stored unchanged.
    assertEquals(10, roundTrip(bean("repeating", 3, 10), 3, 10).getRepeatInterval());
    // Code 9 with interval 2 is stored as code 3 with 2 * 7 = 14, and converts back to interval 2.
    assertEquals(2, roundTrip(bean("repeating", 9, 2), 3, 14).getRepeatInterval());

    ScheduleSegmentBean weekly = bean("repeating", 4, 1);
    weekly.setDayOfWeekValue(0, true);  // Monday
    weekly.setDayOfWeekValue(6, true);  // Sunday
    // Bean day index 0 is Monday and 6 is Sunday; the Schedule holds the matching Calendar
    // constants in that order.
    assertArrayEquals(new int[]{Calendar.MONDAY, Calendar.SUNDAY}, JobUIUtil.getSchedule(weekly).getDays());
    // Weekly, monthly and yearly schedules store interval -1.
    back = roundTrip(weekly, 4, -1);
    for (int i = 0; i < 7; i++)
      assertEquals("day " + i, i == 0 || i == 6, back.getDaysOfWeek().get(i));

    ScheduleSegmentBean monthly = bean("repeating", 5, 1);
    // Month-day indexes are zero-based apart from -1, which is kept as is: -1 and 14 become days
    // -1 and 15.
    monthly.setDayOfMonthValue(-1, true);
    monthly.setDayOfMonthValue(14, true);
    assertArrayEquals(new int[]{-1, 15}, JobUIUtil.getSchedule(monthly).getDays());
    back = roundTrip(monthly, 5, -1);
    // The map returned on conversion uses the same indexes and holds FALSE for unselected days
    // such as 0.
    assertEquals(Boolean.TRUE, back.getDaysOfMonth().get(-1));
    assertEquals(Boolean.TRUE, back.getDaysOfMonth().get(14));
    assertEquals(Boolean.FALSE, back.getDaysOfMonth().get(0));

    ScheduleSegmentBean yearly = bean("repeating", 6, 1);
    // Days of the year pair up with months by position, day 1 with month 0 and day 25 with month
    // 11; months are zero-based in the bean and one-based in the Schedule, so 0 and 11 become 1
    // and 12.
    yearly.getDaysOfDaysInYear().addAll(Arrays.asList(1, 25));
    yearly.getMonthsOfDaysInYear().addAll(Arrays.asList(0, 11));
    assertArrayEquals(new int[]{1, 12}, JobUIUtil.getSchedule(yearly).getMonths());
    back = roundTrip(yearly, 6, -1);
    assertEquals(Arrays.asList(1, 25), back.getDaysOfDaysInYear());
    assertEquals(Arrays.asList(0, 11), back.getMonthsOfDaysInYear());
  }

  @Test
  public void repeatingWithoutDaysRunsOnTheStartDay()
  {
    // With no day chosen, the start date supplies it: START is Wednesday 15 January, so weekly
    // gives WEDNESDAY, monthly gives 15, and yearly gives day 15 of month 1.
    assertArrayEquals(new int[]{Calendar.WEDNESDAY}, JobUIUtil.getSchedule(bean("repeating", 4, 1)).getDays());
    assertArrayEquals(new int[]{15}, JobUIUtil.getSchedule(bean("repeating", 5, 1)).getDays());
    Schedule yearly = JobUIUtil.getSchedule(bean("repeating", 6, 1));
    assertArrayEquals(new int[]{15}, yearly.getDays());
    assertArrayEquals(new int[]{1}, yearly.getMonths());
  }

  @Test(expected = IllegalArgumentException.class)
  public void yearlyDaysNeedAMonthEach()
  {
    // Two days but only one month; a day with no month at its position makes getSchedule throw.
    ScheduleSegmentBean yearly = bean("repeating", 6, 1);
    yearly.getDaysOfDaysInYear().addAll(Arrays.asList(1, 25));
    yearly.getMonthsOfDaysInYear().add(0);
    JobUIUtil.getSchedule(yearly);
  }

  @Test
  public void errorTextOfJobAndUserModelCodes()
  {
    // 20414 has a text of its own, which replaces the database message.
    assertEquals("The job has an active execution; wait until it ends or stop it first.",
                 JobUIUtil.getSQLExceptionMessage(new SQLException("ORA-20414: raw", "72000", 20414), Locale.ENGLISH));
    // in the job range but without a text, and outside both ranges: the database's message
    assertEquals("ORA-20401: raw", JobUIUtil.getSQLExceptionMessage(new SQLException("ORA-20401: raw", "72000", 20401), Locale.ENGLISH));
    assertEquals("ORA-20300: raw", JobUIUtil.getSQLExceptionMessage(new SQLException("ORA-20300: raw", "72000", 20300), Locale.ENGLISH));
    // The valid codes are the inclusive ranges 20400 to 20479 and 20180 to 20232; each bound and
    // its neighbour outside the range are checked.
    for (int code : new int[]{20400, 20479, 20180, 20232})
      assertTrue(String.valueOf(code), JobUIUtil.isValidException(code));
    for (int code : new int[]{20399, 20480, 20179, 20233})
      assertFalse(String.valueOf(code), JobUIUtil.isValidException(code));
  }

  /** A request with attributes, the English locale and a session with attributes. */
  private static HttpServletRequest request()
  {
    final Map<String, Object> sessionAttrs = new HashMap<>();
    // Only getAttribute and setAttribute are answered, from the map; every other method returns
    // null.
    final HttpSession session = (HttpSession)Proxy.newProxyInstance(
        JobUIUtilTest.class.getClassLoader(), new Class[]{HttpSession.class}, (p, m, a) ->
        m.getName().equals("getAttribute") ? sessionAttrs.get(a[0])
        : m.getName().equals("setAttribute") ? sessionAttrs.put((String)a[0], a[1]) : null);
    final Map<String, Object> attrs = new HashMap<>();
    // getSession returns the same session each time, so anything cached there lasts for this
    // request, while each call to request() starts with an empty session.
    return (HttpServletRequest)Proxy.newProxyInstance(
        JobUIUtilTest.class.getClassLoader(), new Class[]{HttpServletRequest.class}, (p, m, a) ->
        m.getName().equals("getSession") ? session
        : m.getName().equals("getLocale") ? Locale.ENGLISH
        : m.getName().equals("getAttribute") ? attrs.get(a[0])
        : m.getName().equals("setAttribute") ? attrs.put((String)a[0], a[1]) : null);
  }

  @Test
  public void activeCorrectiveActionsSummary()
  {
    // Three MESSAGE elements: one with a default metric name, a level and a type, one whose name
    // also carries an NLS id, and one whose info is CA_SEVERITY_NOT_FOUND.
    String error = "ORA-20414: <MESSAGE><NAME>restart</NAME><MP_INFO><MP_NAME_DEFAULT>Load</MP_NAME_DEFAULT>"
      + "<V_LEVEL>20</V_LEVEL><V_TYPE>0</V_TYPE></MP_INFO></MESSAGE>"
      + "<MESSAGE><NAME>close</NAME><MP_INFO><MP_NAME_DEFAULT>open ports</MP_NAME_DEFAULT>"
      + "<MP_NAME_NLSID>NP_RULE</MP_NAME_NLSID><V_LEVEL>25</V_LEVEL><V_TYPE>3</V_TYPE></MP_INFO></MESSAGE>"
      + "<MESSAGE><NAME>gone</NAME><MP_INFO>CA_SEVERITY_NOT_FOUND</MP_INFO></MESSAGE>";
    // Each entry reads name(metric - severity); level 20 with type 0 reads Warning, level 25 with
    // type 3 reads Policy Violation, the NLS id turns open ports into Open Ports Rule, and the
    // not-found case reads alert no longer open. The entries are joined by commas into {0}.
    assertEquals("Running: restart(Load - Warning),close(Open Ports Rule - Policy Violation),gone(alert no longer open)",
                 JobUIUtil.getActiveCAMessage(request(), "host", error, "Running: {0}"));
    // Without any MESSAGE element the result is null, not the template with an empty list.
    assertNull(JobUIUtil.getActiveCAMessage(request(), "host", "ORA-20414: plain", "Running: {0}"));
  }

  @Test
  public void jobTypeLabelsAndErrorTextsFromTheRepository()
  {
    HttpServletRequest request = request();
    assertEquals("Multi-Task", JobUIUtil.getLocalizedJobTypeLabel(request, "multitask"));
    assertEquals("Multi-Task", JobUIUtil.getLocalizedJobTypeLabel(request, "Multi"));     // bundle key
    assertEquals("OS Command", JobUIUtil.getLocalizedJobTypeLabel(request, "OSCommand")); // default
    assertEquals("Bare", JobUIUtil.getLocalizedJobTypeLabel(request, "Bare"));            // no data
    assertEquals("Unknown", JobUIUtil.getLocalizedJobTypeLabel(request, "Unknown"));
    assertEquals("oracle.sysman.resources.eml.jobs.JobsResource", JobUIUtil.getJobTypeBundle(request, "OSCommand"));
    // The label lookups leave their map cached in the session under jobTypeNlsMapCache.
    assertTrue(request.getSession().getAttribute("jobTypeNlsMapCache") instanceof Map);

    // Keys join the job type and error number with $; each value holds an id and its text.
    Map errors = JobUIUtil.getErrorMsgsFromRep(request);
    assertEquals(1, errors.size());
    assertArrayEquals(new String[]{"OS_ERR_5", "Command failed"}, (String[])errors.get("OSCommand$5"));
    // A second call returns the same map instance, so the texts are read once and reused.
    assertSame(errors, JobUIUtil.getErrorMsgsFromRep(request));
  }
}
