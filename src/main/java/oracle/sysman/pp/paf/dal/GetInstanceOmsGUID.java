/*
 * Returns the oms_guid column of the instance row with the given GUID.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads which OMS runs an instance.
 */
public class GetInstanceOmsGUID extends DataAccessObject
{
  public String getOmsGUID(Connection conn, String instanceGUID) throws SQLException
  {
    // An unknown instance GUID matches no row.
    return queryString(conn, "SELECT oms_guid FROM mgmt_paf_instances WHERE instance_guid = ?",
                       new Object[] {instanceGUID});
  }
}
