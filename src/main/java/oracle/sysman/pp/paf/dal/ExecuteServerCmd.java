/*
 * Runs a named function with its argument text on the named server through
 * MGMT_PAF_AQ.EXECUTE_SERVER_CMD and returns what the procedure leaves in its fourth, output
 * parameter.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Has another OMS run a function and waits for its answer.
 */
public class ExecuteServerCmd extends DataAccessObject
{
  public Object execute(Connection conn, String serverName, AQFunction func) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("BEGIN MGMT_PAF_AQ.EXECUTE_SERVER_CMD(:1, :2, :3, :4); END;");
      stmt.setString(1, serverName);
      stmt.setString(2, func.getName());
      stmt.setString(3, func.getArguments());
      stmt.registerOutParameter(4, Types.VARCHAR);
      stmt.execute();
      // The answer comes back as a String typed as Object; a SQL NULL output gives null.
      return stmt.getString(4);
    }
    finally
    {
      // Closing in finally releases the statement whether the call returns or throws.
      closeStatement(stmt);
    }
  }
}
