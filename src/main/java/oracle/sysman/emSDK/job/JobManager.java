package oracle.sysman.emSDK.job;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The console's entry to the job system in the repository: jobs are submitted there and the
 * repository's job engine runs them.
 */
public class JobManager
{
  private static final JobManager s_instance = new JobManager();

  /**
   * Records a job and its schedule and returns the job id and the id of its first execution.
   * Binds: 1 name, 2 type, 3 description, 4 targets ("name:type" joined by commas),
   * 5 frequency code, 6 interval, 7 start time (null = at once), 8 end time, 9 days and
   * 10 months (comma lists), 11 time zone type, 12 time zone offset (minutes), 13 start grace
   * period (minutes); out 14 job id, out 15 execution id.
   */
  private static final String SCHEDULE_JOB =
    "begin mgmt_jobs.schedule_job(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";

  public static JobManager instance()
  {
    return s_instance;
  }

  /**
   * Submits a job of the given type against the targets; a null schedule runs it once at once.
   * The parameters and credentials of the job type's defaults are used (none are given here).
   * Returns {job id, execution id}; the caller commits.
   */
  public String[] scheduleJob(Connection conn, String name, String type, String description,
                              Target[] targets, Parameter[] parameters, Schedule schedule,
                              Object credentials)
    throws SQLException
  {
    if (schedule == null)
      schedule = new Schedule();
    StringBuffer targetList = new StringBuffer();
    for (int i = 0; targets != null && i < targets.length; i++)
    {
      if (i > 0)
        targetList.append(',');
      targetList.append(targets[i].getName()).append(':').append(targets[i].getType());
    }
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall(SCHEDULE_JOB);
      stmt.setString(1, name);
      stmt.setString(2, type);
      stmt.setString(3, description);
      stmt.setString(4, targetList.toString());
      stmt.setInt(5, schedule.getFrequencyCode());
      stmt.setInt(6, schedule.getInterval());
      stmt.setTimestamp(7, schedule.getStartTime());
      stmt.setTimestamp(8, schedule.getEndTime());
      stmt.setString(9, join(schedule.getDays()));
      stmt.setString(10, join(schedule.getMonths()));
      if (schedule.getTimeZoneInfo() != null)
      {
        stmt.setInt(11, schedule.getTimeZoneInfo().getType());
        stmt.setInt(12, schedule.getTimeZoneInfo().getOffset());
      }
      else
      {
        stmt.setNull(11, Types.INTEGER);
        stmt.setNull(12, Types.INTEGER);
      }
      stmt.setInt(13, schedule.getStartGracePeriod());
      stmt.registerOutParameter(14, Types.VARCHAR);
      stmt.registerOutParameter(15, Types.VARCHAR);
      stmt.execute();
      return new String[]{stmt.getString(14), stmt.getString(15)};
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private static String join(int[] values)
  {
    if (values == null)
      return null;
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < values.length; i++)
    {
      if (i > 0)
        s.append(',');
      s.append(values[i]);
    }
    return s.toString();
  }
}
