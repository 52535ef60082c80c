package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Takes the next request for an OMS off the request queue, waiting up to waitTime seconds;
 * null when none came.
 */
public class DequeueRequest extends DataAccessObject
{
  public AQCommand dequeue(Connection conn, String omsId, int waitTime) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("BEGIN MGMT_PAF_AQ.DEQUEUE_REQUEST(:1, :2, :3, :4, :5, :6); END;");
      stmt.setString(1, omsId);
      stmt.setInt(2, waitTime);
      for (int i = 3; i <= 6; i++)
        stmt.registerOutParameter(i, Types.VARCHAR);
      stmt.execute();
      String requestID = stmt.getString(3);
      return requestID == null ? null :
        new AQCommand(requestID, stmt.getString(4), stmt.getString(5), stmt.getString(6));
    }
    finally
    {
      closeStatement(stmt);
    }
  }
}
