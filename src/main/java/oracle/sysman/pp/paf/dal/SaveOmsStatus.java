/*
 * Records an OMS's host URL and status through one stored procedure call keyed by the OMS GUID.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Records an OMS's host URL and status.
 */
public class SaveOmsStatus extends DataAccessObject
{
  public void saveOmsStatus(Connection conn, String guid, String hostURL, String status) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_OMS_STATUS(?, ?, ?); END;", new Object[] {guid, hostURL, status});
  }
}
