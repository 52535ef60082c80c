/*
 * Replaces a runtime data set's stored variables. It keeps the old GUID or obtains a new one,
 * deletes any existing rows under that GUID, inserts one row per variable, and sets the GUID on
 * the data object.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import oracle.sysman.pp.paf.engine.impl.RuntimeDataImpl;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * Stores runtime data in place of the old data; returns the GUID it is stored under.
 */
public class SaveRuntimeData extends DataAccessObject
{
  public String saveRuntimeData(Connection conn, String oldGuid, RuntimeDataImpl data, ProcedureImpl proc)
    throws SQLException
  {
    // When oldGuid is null, a fresh GUID is fetched, so a first save creates a new set.
    String guid = oldGuid != null ? oldGuid : new GetGUID().getGUID(conn);
    // Deleting first means variables removed from the map do not survive, and reinserted names do
    // not add duplicate rows.
    new DeleteRuntimeData().deleteRuntimeData(conn, guid);
    for (Iterator i = data.getVariables().entrySet().iterator(); i.hasNext();)
    {
      Map.Entry e = (Map.Entry) i.next();
      execute(conn, "INSERT INTO mgmt_paf_runtime_data (runtime_data_guid, procedure_guid, name, value) " +
              "VALUES (?, ?, ?, ?)", new Object[] {guid, proc.getGUID(), e.getKey(), e.getValue()});
    }
    // The GUID is set only after every insert succeeds; a failed insert leaves the object's GUID
    // unchanged.
    data.setGUID(guid);
    return guid;
  }
}
