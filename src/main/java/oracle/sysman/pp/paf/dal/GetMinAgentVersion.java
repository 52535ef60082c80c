package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the lowest agent version procedures run on (parameter paf.min.agent.version).
 */
public class GetMinAgentVersion extends DataAccessObject
{
  public String getMinAgentVersion(Connection conn) throws SQLException
  {
    return new GetMGMTParam().getMGMTParam(conn, "paf.min.agent.version");
  }
}
