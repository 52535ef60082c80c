/*
 * Sets a named management parameter's value through one stored procedure call.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Sets a management parameter.
 */
public class SetMGMTParam extends DataAccessObject
{
  public void setMGMTParam(Connection conn, String name, String value) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_UTL.SET_PARAMETER(?, ?); END;", new Object[] {name, value});
  }
}
