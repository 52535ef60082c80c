package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Records the job that runs a state's step, and the last status seen of it.
 */
public class SavePAFJob extends DataAccessObject
{
  public void savePAFJob(Connection conn, String stateGuid, String jobId, int jobStatus) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_PAF_JOB(?, ?, ?); END;",
            new Object[] {stateGuid, jobId, new Integer(jobStatus)});
  }

  public void savePAFJobStatus(Connection conn, String stateGuid, int jobStatus) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_PAF_JOB_STATUS(?, ?); END;",
            new Object[] {stateGuid, new Integer(jobStatus)});
  }
}
