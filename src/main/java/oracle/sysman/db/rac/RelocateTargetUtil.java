/*
 * Counts a cluster's relocation jobs by joining job, execution summary and job target rows in the
 * repository. Only executions with status 1 or 2 count. The answer is 0 when the query fails or
 * yields nothing.
 */
package oracle.sysman.db.rac;

import java.sql.SQLException;
import java.util.List;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Target relocation (reconfiguration) jobs of a cluster.
 */
public class RelocateTargetUtil
{
  /**
   * Binds are the job type, then the target name. count(*) counts joined rows, so one job with two
   * executions in status 1 or 2 adds 2.
   */
  private static final String ACTIVE_RELOCATIONS_SQL =
    "select count(*) from mgmt_job_exec_summary e, mgmt_job j, mgmt_job_target t "
    + "where j.job_id = e.job_id and j.job_id = t.job_id and j.job_type = ? "
    + "and t.target_name = ? and e.status in (1, 2)";

  /** How many relocation jobs of the cluster are scheduled or running; 0 when unknown. */
  public static int getReconfigActivityCountForCluster(PageInfo pageInfo, String clusterName)
  {
    try
    {
      EMConnection conn = RacBaseController.getRepConnection(pageInfo);
      List rows = conn.executeQuery(ACTIVE_RELOCATIONS_SQL, new String[] {"RelocateTarget", clusterName}, 1);
      // Each row comes back as a String[], with the count as text in column 0. No row or a null
      // cell gives 0.
      return rows.isEmpty() || ((String[])rows.get(0))[0] == null ? 0 : Integer.parseInt(((String[])rows.get(0))[0]);
    }
    catch (SQLException e)
    {
      // Only SQLException is turned into 0; a NumberFormatException from parsing still propagates.
      return 0;
    }
  }
}
