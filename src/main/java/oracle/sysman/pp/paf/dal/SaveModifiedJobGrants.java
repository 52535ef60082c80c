/*
 * Writes one grants string to the modified grants of one job or of a list of jobs.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Stores the modified grants of jobs.
 */
public class SaveModifiedJobGrants extends DataAccessObject
{
  public void saveModifiedJobGrants(Connection conn, String jobId, String grants) throws SQLException
  {
    execute(conn, "UPDATE mgmt_paf_jobs SET modified_job_grants = ? WHERE job_id = ?", new Object[] {grants, jobId});
  }

  /**
   * Runs one UPDATE per job ID with the same grants text; an empty list issues no statement.
   */
  public void saveModifiedJobGrants(Connection conn, List jobIds, String grants) throws SQLException
  {
    for (int i = 0; i < jobIds.size(); i++)
      saveModifiedJobGrants(conn, (String) jobIds.get(i), grants);
  }
}
