/*
 * Reads instance summaries from one shared select list: one instance by GUID, or an iterator over
 * all instances with a given status and procedure type. Each row becomes a ProcedureInstanceInfo
 * through infos.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.sysman.pp.paf.api.ProcedureInstanceInfo;
import oracle.sysman.pp.paf.api.ProcedureType;
import oracle.sysman.pp.paf.api.StatusCode;

/**
 * Reads instance summaries: one by GUID, or all of a status and procedure type.
 */
public class GetProcedureInstanceInfo extends DataAccessObject
{
  private static final String COLUMNS = "SELECT instance_guid, name, procedure_guid, status FROM mgmt_paf_instances ";

  public ProcedureInstanceInfo getProcedureInfo(Connection conn, String guid) throws SQLException
  {
    List infos = infos(query(conn, COLUMNS + "WHERE instance_guid = ?", new Object[] {guid}));
    // Null when no instance has that GUID.
    return infos.isEmpty() ? null : (ProcedureInstanceInfo) infos.get(0);
  }

  public Iterator getProcedureInstanceInfo(Connection conn, StatusCode status, ProcedureType type) throws SQLException
  {
    // Both filters are required: type must not be null because getName is called on it, and status
    // is compared in its String.valueOf form.
    return infos(query(conn, COLUMNS + "WHERE status = ? AND procedure_type = ?",
                       new Object[] {String.valueOf(status), type.getName()})).iterator();
  }

  private static List infos(List rows)
  {
    List infos = new ArrayList();
    for (int n = 0; n < rows.size(); n++)
    {
      String[] i = (String[]) rows.get(n);
      // Indexes follow the select list: GUID, name, procedure GUID, and status parsed by
      // StatusCode.valueOf.
      infos.add(new ProcedureInstanceInfo(i[0], i[1], i[2], StatusCode.valueOf(i[3])));
    }
    return infos;
  }
}
