/*
 * Selects the instance rows that pass every filter and builds a ProcedureInstance for each,
 * returned in a Vector.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.pp.paf.api.ProcedureType;
import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;

/**
 * Lists procedure instances by procedure type, creator, status and type.
 */
public class GetInstances extends DataAccessObject
{
  public Vector getInstances(Connection conn, ProcedureType procedureType, String createdBy, int status,
                             String type, Boolean deleted, HttpServletRequest request) throws SQLException
  {
    // A null procedureType or createdBy binds null, so NVL turns that test into column = column,
    // matching any non-null value. Status 0 makes (0 = 0) true and switches off the status test;
    // any other status is also converted through StatusCode and compared as text. A null type
    // matches any kind, and null instance_type is compared as '-'. Only Boolean.TRUE selects
    // deleted rows; null or FALSE selects 'N'.
    List rows = query(conn,
      "SELECT instance_guid, name, procedure_guid, runtime_data_guid, oms_guid, status FROM mgmt_paf_instances " +
      "WHERE procedure_type = NVL(?, procedure_type) AND created_by = NVL(?, created_by) " +
      "AND (? = 0 OR status = ?) AND NVL(instance_type, '-') = NVL(?, NVL(instance_type, '-')) AND deleted = ?",
      new Object[] {procedureType == null ? null : procedureType.getName(), createdBy, new Integer(status),
                    String.valueOf(StatusCode.valueOf(String.valueOf(status))), type,
                    Boolean.TRUE.equals(deleted) ? "Y" : "N"});
    Vector instances = new Vector();
    for (int n = 0; n < rows.size(); n++)
    {
      String[] i = (String[]) rows.get(n);
      // Indexes follow the select list: GUID, name, procedure, runtime data, OMS, status.
      instances.add(new ProcedureInstance(i[0], i[1], i[2], i[3], i[4], StatusCode.valueOf(i[5])));
    }
    return instances;
  }
}
