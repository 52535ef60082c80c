/*
 * Returns a state's status as its numeric code by converting the stored status text to a
 * StatusCode.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.api.StatusCode;

/**
 * Reads the status of a state, as its number (StatusCode.getValue).
 */
public class GetStateStatus extends DataAccessObject
{
  public int getStateStatus(Connection conn, String stateGuid) throws SQLException
  {
    StatusCode status = StatusCode.valueOf(queryString(conn,
      "SELECT status FROM mgmt_paf_states WHERE state_guid = ?", new Object[] {stateGuid}));
    // A null StatusCode maps to 0, so callers cannot tell a missing state from a status whose
    // value is 0.
    return status == null ? 0 : status.getValue();
  }
}
