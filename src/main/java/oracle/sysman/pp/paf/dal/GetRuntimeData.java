/*
 * Rebuilds a runtime data object from its stored name/value rows, keyed by the runtime data GUID.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.sysman.pp.paf.engine.impl.RuntimeDataImpl;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * Reads the runtime data (variables) stored under a GUID.
 */
public class GetRuntimeData extends DataAccessObject
{
  public RuntimeDataImpl getRuntimeData(Connection conn, String guid, ProcedureImpl proc) throws SQLException
  {
    // The object gets the requested GUID even when no rows exist, so an unknown GUID yields empty
    // variables, not null.
    RuntimeDataImpl data = new RuntimeDataImpl(guid);
    List rows = query(conn, "SELECT name, value FROM mgmt_paf_runtime_data WHERE runtime_data_guid = ?",
                      new Object[] {guid});
    for (int i = 0; i < rows.size(); i++)
      data.getVariables().put(((String[]) rows.get(i))[0], ((String[]) rows.get(i))[1]);
    return data;
  }
}
