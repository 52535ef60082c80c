package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Marks procedure instances deleted or not, and removes them for good.
 */
public class DeleteInstance extends DataAccessObject
{
  /** Marks a finished instance deleted; a running one is kept (false). */
  public boolean deleteInstance(Connection conn, String guid) throws SQLException
  {
    return execute(conn, "UPDATE mgmt_paf_instances SET deleted = 'Y' WHERE instance_guid = ? " +
                   "AND status IN ('COMPLETED', 'COMPLETED_WITH_ERROR', 'ABORTED', 'FAILED')",
                   new Object[] {guid}) > 0;
  }

  public void deleteInstancesPerm(Connection conn, String[] guids) throws SQLException
  {
    for (int i = 0; i < guids.length; i++)
      execute(conn, "BEGIN MGMT_PAF_UTL.DELETE_INSTANCE(?); END;", new Object[] {guids[i]});
  }

  public void undeleteInstances(Connection conn, String[] guids) throws SQLException
  {
    for (int i = 0; i < guids.length; i++)
      execute(conn, "UPDATE mgmt_paf_instances SET deleted = 'N' WHERE instance_guid = ?", new Object[] {guids[i]});
  }
}
