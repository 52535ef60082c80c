/*
 * Looks up one procedure type by its name and returns it as a ProcedureType built from the stored
 * name and application URL, or null when nothing matches.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.api.ProcedureType;

/**
 * Reads a procedure type by name.
 */
public class GetProcedureType extends DataAccessObject
{
  public ProcedureType getProcedureType(Connection conn, String name) throws SQLException
  {
    String[] t = (String[]) GetProcedure.first(query(conn,
      "SELECT type_name, app_url FROM mgmt_paf_procedure_types WHERE type_name = ?", new Object[] {name}));
    // t[0] is type_name and t[1] app_url, following the select list.
    return t == null ? null : new ProcedureType(t[0], t[1]);
  }
}
