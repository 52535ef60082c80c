package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads the values of the management parameters whose names match a LIKE pattern.
 */
public class GetMGMTParamsFromNamePattern extends DataAccessObject
{
  public ArrayList getMGMTParamsFromNamePattern(Connection conn, String pattern) throws SQLException
  {
    return new ArrayList(queryColumn(conn,
      "SELECT parameter_value FROM mgmt_parameters WHERE parameter_name LIKE ? ORDER BY parameter_name",
      new Object[] {pattern}));
  }
}
