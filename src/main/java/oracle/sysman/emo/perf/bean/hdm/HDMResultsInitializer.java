/*
 * Reads the newest ADDM task of one target from the repository table mgmt_hdm_tasks. It copies the
 * task's id, name, end time and finding count into the package-private fields of an
 * HDMTaskCommonAttributes, which exposes them through getters. A query error is logged, and the
 * attributes are left as they were.
 */
package oracle.sysman.emo.perf.bean.hdm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Loads ADDM task results.
 */
public class HDMResultsInitializer
{
  private static Category s_log = Category.getInstance("emo.perf.hdm");

  /** Fills the attributes from the target's latest ADDM task in the repository; unchanged when it has none. */
  public static void initializeHDMTaskInfoFromRepository(HDMTaskCommonAttributes attr, String targetGuid,
                                                         EMConnection conn)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select task_id, task_name, execution_end, finding_count from mgmt_hdm_tasks "
                                   + "where target_guid = ? order by execution_end desc");
      stmt.setString(1, targetGuid);
      rs = stmt.executeQuery();
      // Rows come newest first, so only the first row is copied; a target with no task leaves
      // every field untouched.
      if (rs.next())
      {
        attr.m_taskId = rs.getString(1);
        attr.m_taskName = rs.getString(2);
        attr.m_endTime = rs.getTimestamp(3);
        attr.m_findingCount = rs.getInt(4);
      }
    }
    catch (SQLException e)
    {
      s_log.error("No ADDM task of " + targetGuid + ": " + e.getMessage());
    }
    finally
    {
      // Runs in finally, so the statement and result set are released even when the query throws.
      JDBCUtil.close(stmt, rs);
    }
  }
}
