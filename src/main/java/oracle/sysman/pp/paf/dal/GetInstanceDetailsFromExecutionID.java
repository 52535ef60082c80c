/*
 * Joins mgmt_paf_jobs to the job execution summary on job_id to find the PAF instance and state
 * that own an execution, and returns them in a map.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the instance and state a job execution belongs to.
 */
public class GetInstanceDetailsFromExecutionID extends DataAccessObject
{
  public Map getInstanceDetailsFromExecutionID(Connection conn, String jobExecID) throws SQLException
  {
    String[] d = (String[]) GetProcedure.first(query(conn,
      "SELECT p.instance_guid, p.state_guid FROM mgmt_paf_jobs p, mgmt_job_exec_summary e " +
      "WHERE e.execution_id = ? AND e.job_id = p.job_id", new Object[] {jobExecID}));
    // The map is empty, not null, when the execution has no PAF job, so callers must check for the
    // keys.
    Map details = new HashMap();
    if (d != null)
    {
      // The keys are instanceGUID and stateGUID.
      details.put("instanceGUID", d[0]);
      details.put("stateGUID", d[1]);
    }
    return details;
  }
}
