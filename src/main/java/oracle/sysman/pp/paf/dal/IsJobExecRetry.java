package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Tells whether a job execution is a retry of an earlier one.
 */
public class IsJobExecRetry extends DataAccessObject
{
  public Boolean isJobExecRetry(Connection conn, String jobExecID) throws SQLException
  {
    return Boolean.valueOf(!"0".equals(queryString(conn,
      "SELECT COUNT(*) cnt FROM mgmt_job_exec_summary e, mgmt_job_exec_summary r " +
      "WHERE r.execution_id = ? AND e.job_id = r.job_id AND e.scheduled_time < r.scheduled_time",
      new Object[] {jobExecID})));
  }
}
