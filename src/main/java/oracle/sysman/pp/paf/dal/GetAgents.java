package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.emd.comm.EMDClient;

/**
 * Finds the agent (its URL) that monitors each of the given hosts.
 */
public class GetAgents extends DataAccessObject
{
  public Map getAgents(Connection conn, List hosts) throws SQLException
  {
    Map agents = new HashMap();
    for (int i = 0; i < hosts.size(); i++)
      agents.put(hosts.get(i), EMDClient.getAgentURL(conn, (String) hosts.get(i), "host"));
    return agents;
  }
}
