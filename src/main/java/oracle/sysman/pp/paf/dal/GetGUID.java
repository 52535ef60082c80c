/*
 * Asks the database function MGMT_PAF_UTL.GET_GUID for a new GUID and returns it as text.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Makes a new GUID in the repository.
 */
public class GetGUID extends DataAccessObject
{
  public String getGUID(Connection conn) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // Each call runs the function again, so callers get a fresh value every time.
      stmt = conn.prepareCall("BEGIN :1 := MGMT_PAF_UTL.GET_GUID(); END;");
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
