package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the status of each of the given jobs (job id to status).
 */
public class GetJobInfo extends DataAccessObject
{
  public Map getJobInfo(Connection conn, List jobIds) throws SQLException
  {
    Map info = new HashMap();
    for (int i = 0; i < jobIds.size(); i++)
      info.put(jobIds.get(i), queryString(conn, "SELECT status FROM mgmt_job_exec_summary WHERE job_id = ?",
                                          new Object[] {jobIds.get(i)}));
    return info;
  }
}
