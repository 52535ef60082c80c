package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.pp.paf.impl.PAFDepot;

/**
 * Lists the OMSs of the repository (GUID to host URL), this one left out if asked.
 */
public class GetAllOmsGuid extends DataAccessObject
{
  public Map getAllOmsGuid(Connection conn, boolean excludeCurrent) throws SQLException
  {
    List rows = query(conn, "SELECT oms_guid, host_url FROM mgmt_paf_oms_status WHERE oms_guid <> NVL(?, ' ')",
                      new Object[] {excludeCurrent ? PAFDepot.instance().getOmsGUID() : null});
    Map oms = new HashMap();
    for (int i = 0; i < rows.size(); i++)
      oms.put(((String[]) rows.get(i))[0], ((String[]) rows.get(i))[1]);
    return oms;
  }
}
