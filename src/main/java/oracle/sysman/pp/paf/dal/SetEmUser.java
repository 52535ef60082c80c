package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Sets the EM user the connection's work is done for.
 */
public class SetEmUser extends DataAccessObject
{
  public void setEmUser(Connection conn, String user) throws SQLException
  {
    execute(conn, "BEGIN MGMT_USER.SET_EM_USER(?); END;", new Object[] {user});
  }
}
