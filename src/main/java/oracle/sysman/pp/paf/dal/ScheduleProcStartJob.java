/*
 * Schedules the job that starts an instance through a stored procedure with five inputs and two
 * VARCHAR outputs.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sysman.emSDK.sch.Schedule;

/**
 * Schedules the job that starts an instance; returns {job id, execution id}.
 */
public class ScheduleProcStartJob extends DataAccessObject
{
  public String[] scheduleProcStartJob(Connection conn, Schedule sch, String instanceGUID, String instanceName)
    throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // Placeholders are bound by position: 1 to 5 are inputs, and 6 and 7 are outputs.
      stmt = conn.prepareCall("BEGIN MGMT_PAF_UTL.SCHEDULE_PROC_START_JOB(:1, :2, :3, :4, :5, :6, :7); END;");
      stmt.setString(1, instanceGUID);
      stmt.setString(2, instanceName);
      stmt.setInt(3, sch.getFrequencyCode());
      stmt.setInt(4, sch.getInterval());
      stmt.setTimestamp(5, sch.getStartTime());
      stmt.registerOutParameter(6, Types.VARCHAR);
      stmt.registerOutParameter(7, Types.VARCHAR);
      // The output values can be read only after execute.
      stmt.execute();
      // Index 0 is the job ID from output 6, and index 1 the execution ID from output 7.
      return new String[] {stmt.getString(6), stmt.getString(7)};
    }
    finally
    {
      // The statement is closed even when binding or execution throws.
      closeStatement(stmt);
    }
  }
}
