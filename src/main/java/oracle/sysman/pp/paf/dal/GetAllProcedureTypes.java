/*
 * Reads every procedure type, sorted by type name, and returns them in an ArrayList as
 * ProcedureType objects built from the type name and application URL columns.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.pp.paf.api.ProcedureType;

/**
 * Reads all procedure types.
 */
public class GetAllProcedureTypes extends DataAccessObject
{
  public ArrayList getAllProcedureTypes(Connection conn) throws SQLException
  {
    List rows = query(conn, "SELECT type_name, app_url FROM mgmt_paf_procedure_types ORDER BY type_name", null);
    ArrayList types = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      types.add(new ProcedureType(((String[]) rows.get(i))[0], ((String[]) rows.get(i))[1]));
    return types;
  }
}
