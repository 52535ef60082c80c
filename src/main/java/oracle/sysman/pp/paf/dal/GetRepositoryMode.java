/*
 * Returns the repository mode by reading one fixed management parameter through GetMGMTParam.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the repository's mode (parameter paf.repository.mode).
 */
public class GetRepositoryMode extends DataAccessObject
{
  public String getRepositoryMode(Connection conn) throws SQLException
  {
    return new GetMGMTParam().getMGMTParam(conn, "paf.repository.mode");
  }
}
