package oracle.sysman.emSDK.job;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.sql.ARRAY;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sysman.emSDK.creds.JobCredRecord;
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
   * period (minutes); out 14 job id, out 15 execution id; 16 the parameters
   * (MGMT_JOB_PARAM_LIST of name, scalar value, vector values).
   */
  private static final String SCHEDULE_JOB =
    "begin mgmt_jobs.schedule_job(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";

  public static JobManager instance()
  {
    return s_instance;
  }

  /**
   * Submits a job of the given type against the targets; a null schedule runs it once at once.
   * The parameters are recorded with the job; credentials given are not: the job type's
   * defaults are used.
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
      stmt.setArray(16, getParamList(conn, parameters));
      stmt.execute();
      return new String[]{stmt.getString(14), stmt.getString(15)};
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** The multitask job of a corrective action. */
  public MultiTaskJob getMultiTaskJob(Connection conn, String jobId) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin mgmt_jobs.get_multitask_job(?,?); end;");
      stmt.setString(1, jobId);
      stmt.registerOutParameter(2, Types.VARCHAR);
      stmt.execute();
      return new MultiTaskJob(stmt.getString(2));
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Creates a corrective action of a target (or target type); returns its job id. */
  public String createTargetCA(Connection conn, String caName, String name, String type, String description,
                               String jobType, Parameter[] parameters, String owner, JobCredRecord[] creds)
    throws SQLException
  {
    return saveCA(conn, "create_corrective_action", caName, name, type, description, jobType, parameters, owner, creds, 0);
  }

  /** Creates a corrective action of a template; returns its job id. */
  public String createTemplateCA(Connection conn, String caName, String name, String type, String description,
                                 String jobType, Parameter[] parameters, String owner, JobCredRecord[] creds)
    throws SQLException
  {
    return saveCA(conn, "create_corrective_action", caName, name, type, description, jobType, parameters, owner, creds, 1);
  }

  public void editTargetCA(Connection conn, String caName, String name, String type, String description,
                           Parameter[] parameters, JobCredRecord[] creds)
    throws SQLException
  {
    saveCA(conn, "edit_corrective_action", caName, name, type, description, null, parameters, null, creds, 0);
  }

  public void editTemplateCA(Connection conn, String caName, String name, String type, String description,
                             Parameter[] parameters, JobCredRecord[] creds)
    throws SQLException
  {
    saveCA(conn, "edit_corrective_action", caName, name, type, description, null, parameters, null, creds, 1);
  }

  public String createMultitaskTargetCA(Connection conn, String name, String type, MultiTaskJob job) throws SQLException
  {
    return saveCA(conn, "create_corrective_action", job.getName(), name, type, null, "MultiTask", new Parameter[0], null, null, 0);
  }

  public String createMultitaskTemplateCA(Connection conn, String name, String type, MultiTaskJob job) throws SQLException
  {
    return saveCA(conn, "create_corrective_action", job.getName(), name, type, null, "MultiTask", new Parameter[0], null, null, 1);
  }

  public void editMultitaskTargetCA(Connection conn, String name, String type, MultiTaskJob job) throws SQLException
  {
    saveCA(conn, "edit_corrective_action", job.getName(), name, type, null, "MultiTask", new Parameter[0], null, null, 0);
  }

  public void editMultitaskTemplateCA(Connection conn, String name, String type, MultiTaskJob job) throws SQLException
  {
    saveCA(conn, "edit_corrective_action", job.getName(), name, type, null, "MultiTask", new Parameter[0], null, null, 1);
  }

  /** Copies a target's corrective action into the template; returns the copy's job id. */
  public String createTemplateCAfromTargetCA(Connection conn, String name, String type, String jobId) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin mgmt_jobs.copy_corrective_action(?,?,?,?); end;");
      stmt.setString(1, name);
      stmt.setString(2, type);
      stmt.setString(3, jobId);
      stmt.registerOutParameter(4, Types.VARCHAR);
      stmt.execute();
      return stmt.getString(4);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Binds: 1 action name, 2 target or template name, 3 type, 4 description, 5 job type,
   * 6 owner, 7 parameters (MGMT_JOB_PARAM_LIST of name, scalar, vector), 8 credential sets
   * (MGMT_JOB_CRED_ARRAY of set name, user), 9 1 for a template; out 10 the job id.
   */
  private String saveCA(Connection conn, String proc, String caName, String name, String type, String description,
                        String jobType, Parameter[] parameters, String owner, JobCredRecord[] creds, int isTemplate)
    throws SQLException
  {
    Object[] credSets = new Object[creds == null ? 0 : creds.length];
    for (int i = 0; i < credSets.length; i++)
      credSets[i] = new STRUCT(StructDescriptor.createDescriptor("MGMT_JOB_CRED_RECORD", conn), conn,
        new Object[]{creds[i].getCredSetName(), creds[i].getUserName()});
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin mgmt_jobs." + proc + "(?,?,?,?,?,?,?,?,?,?); end;");
      stmt.setString(1, caName);
      stmt.setString(2, name);
      stmt.setString(3, type);
      stmt.setString(4, description);
      stmt.setString(5, jobType);
      stmt.setString(6, owner);
      stmt.setArray(7, getParamList(conn, parameters));
      stmt.setArray(8, JDBCUtil.getArray(conn, "MGMT_JOB_CRED_ARRAY", credSets));
      stmt.setInt(9, isTemplate);
      stmt.registerOutParameter(10, Types.VARCHAR);
      stmt.execute();
      return stmt.getString(10);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** The parameters as a MGMT_JOB_PARAM_LIST of (name, scalar value, vector values); none for null. */
  private static ARRAY getParamList(Connection conn, Parameter[] parameters) throws SQLException
  {
    Object[] params = new Object[parameters == null ? 0 : parameters.length];
    for (int i = 0; i < params.length; i++)
      params[i] = new STRUCT(StructDescriptor.createDescriptor("MGMT_JOB_PARAM_RECORD", conn), conn,
        new Object[]{parameters[i].getName(), parameters[i].getValue(),
                     parameters[i].getValues() == null ? null
                       : JDBCUtil.getArray(conn, "SMP_EMD_STRING_ARRAY", parameters[i].getValues())});
    return JDBCUtil.getArray(conn, "MGMT_JOB_PARAM_LIST", params);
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
