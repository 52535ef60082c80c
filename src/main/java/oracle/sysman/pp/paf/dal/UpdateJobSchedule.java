/*
 * Gives a named job a new schedule and returns the execution ID produced by the stored procedure.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sysman.emSDK.sch.Schedule;

/**
 * Gives a job a new schedule; returns the job's new execution id.
 */
public class UpdateJobSchedule extends DataAccessObject
{
  public String updateJobSchedule(Connection conn, String jobName, Schedule sch) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // Inputs are positions 1 to 4: job name, frequency code, interval and start time. Position 5
      // is the VARCHAR output.
      stmt = conn.prepareCall("BEGIN MGMT_PAF_UTL.UPDATE_JOB_SCHEDULE(:1, :2, :3, :4, :5); END;");
      stmt.setString(1, jobName);
      stmt.setInt(2, sch.getFrequencyCode());
      stmt.setInt(3, sch.getInterval());
      stmt.setTimestamp(4, sch.getStartTime());
      stmt.registerOutParameter(5, Types.VARCHAR);
      stmt.execute();
      // The output is read after execute, and the statement is closed in finally even on failure.
      return stmt.getString(5);
    }
    finally
    {
      closeStatement(stmt);
    }
  }
}
