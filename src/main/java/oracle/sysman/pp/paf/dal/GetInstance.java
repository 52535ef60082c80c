/*
 * Reads one row of mgmt_paf_instances by GUID: getInstance builds a ProcedureInstance from its
 * GUID, name, procedure, runtime data, OMS and status columns, while
 * getModifiedJobGrantsForInstance reads only the modified_job_grants text.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;

/**
 * Reads a procedure instance (without its states) and its modified job grants.
 */
public class GetInstance extends DataAccessObject
{
  public ProcedureInstance getInstance(Connection conn, String guid) throws SQLException
  {
    String[] i = (String[]) GetProcedure.first(query(conn,
      "SELECT instance_guid, name, procedure_guid, runtime_data_guid, oms_guid, status " +
      "FROM mgmt_paf_instances WHERE instance_guid = ?", new Object[] {guid}));
    // Null when no row matches; the status text is turned into a StatusCode through
    // StatusCode.valueOf.
    return i == null ? null : new ProcedureInstance(i[0], i[1], i[2], i[3], i[4], StatusCode.valueOf(i[5]));
  }

  public String getModifiedJobGrantsForInstance(Connection conn, String guid) throws SQLException
  {
    // A separate query, so the grants can be read without building the whole instance.
    return queryString(conn, "SELECT modified_job_grants FROM mgmt_paf_instances WHERE instance_guid = ?",
                       new Object[] {guid});
  }
}
