package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Puts the answer to a request on the response queue of the OMS that asked.
 */
public class EnqueueResponse extends DataAccessObject
{
  public void enqueue(Connection conn, String omsGUID, String requestID, String xmlData) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_AQ.ENQUEUE_RESPONSE(?, ?, ?); END;", new Object[] {omsGUID, requestID, xmlData});
  }
}
