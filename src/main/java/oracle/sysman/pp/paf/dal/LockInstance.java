package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Locks an instance's row until the transaction ends.
 */
public class LockInstance extends DataAccessObject
{
  public void lock(Connection conn, String instanceGUID) throws SQLException
  {
    query(conn, "SELECT instance_guid FROM mgmt_paf_instances WHERE instance_guid = ? FOR UPDATE",
          new Object[] {instanceGUID});
  }
}
