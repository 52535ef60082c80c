/*
 * Calls the MGMT_USER.GET_CURRENT_EM_USER function on the given connection and returns its VARCHAR
 * result.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Reads the EM user of the connection.
 */
public class GetCurrentEmUser extends DataAccessObject
{
  public String getCurrentEmUser(Connection conn) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // The function result binds to the first placeholder, so it is registered as an output
      // before execute.
      stmt = conn.prepareCall("BEGIN :1 := MGMT_USER.GET_CURRENT_EM_USER(); END;");
      stmt.registerOutParameter(1, Types.VARCHAR);
      stmt.execute();
      return stmt.getString(1);
    }
    finally
    {
      // Closing in finally releases the statement even when the call throws.
      closeStatement(stmt);
    }
  }
}
