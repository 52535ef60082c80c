package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Removes the runtime data stored under a GUID.
 */
public class DeleteRuntimeData extends DataAccessObject
{
  public boolean deleteRuntimeData(Connection conn, String guid) throws SQLException
  {
    return execute(conn, "DELETE FROM mgmt_paf_runtime_data WHERE runtime_data_guid = ?", new Object[] {guid}) > 0;
  }
}
