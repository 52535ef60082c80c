/*
 * Joins an instance to its start job's execution summary through start_job_id to get the scheduled
 * time text and the time zone region. The first method parses that time and formats it for a
 * locale, and the last returns only the zone.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads when an instance's start job is scheduled, and in which time zone.
 */
public class GetJobScheduledDate extends DataAccessObject
{
  /**
   * Column 0 is the scheduled time text and column 1 the region name.
   */
  private static final String START =
    "SELECT e.scheduled_time, e.timezone_region FROM mgmt_paf_instances i, mgmt_job_exec_summary e " +
    "WHERE i.instance_guid = ? AND e.job_id = i.start_job_id";

  public String getJobScheduledDateString(Connection conn, String instanceGuid, Locale locale) throws SQLException
  {
    String[] s = (String[]) GetProcedure.first(query(conn, START, new Object[] {instanceGuid}));
    // No start job row, or no scheduled time, gives null.
    if (s == null || s[0] == null)
      return null;
    DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    // The stored text is read with the pattern yyyy-MM-dd HH:mm:ss.
    DateFormat p = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    if (s[1] != null)
    {
      // Parser and formatter share the job's zone, so the wall-clock time is shown as stored;
      // without a region both keep the JVM default zone.
      f.setTimeZone(TimeZone.getTimeZone(s[1]));
      p.setTimeZone(f.getTimeZone());
    }
    return f.format(p.parse(s[0], new ParsePosition(0)));
  }

  public String getJobScheduledDateString(Connection conn, String instanceGuid, HttpServletRequest request)
    throws SQLException
  {
    // Formats for the locale of the servlet request.
    return getJobScheduledDateString(conn, instanceGuid, request.getLocale());
  }

  public TimeZone getJobTimeZone(Connection conn, String instanceGuid) throws SQLException
  {
    String[] s = (String[]) GetProcedure.first(query(conn, START, new Object[] {instanceGuid}));
    // TimeZone.getTimeZone gives GMT for a region id it does not know.
    return s == null || s[1] == null ? null : TimeZone.getTimeZone(s[1]);
  }
}
