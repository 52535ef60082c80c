/*
 * Writes a procedure instance and its job grants. saveInstance passes the instance's fields to a
 * stored procedure. The two grant methods update the instance row directly.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;

/**
 * Stores a procedure instance and its job grants.
 */
public class SaveInstance extends DataAccessObject
{
  /** Stores the instance: status, owning OMS, procedure state and, if asked, runtime data. */
  public void saveInstance(Connection conn, ProcedureInstance inst, boolean saveRuntimeGUID) throws SQLException
  {
    // A missing procedure state sends a null state GUID. The runtime data GUID is sent only when
    // saveRuntimeGUID is true; otherwise null is passed.
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_INSTANCE(?, ?, ?, ?, ?, ?, ?); END;",
            new Object[] {inst.getGUID(), inst.getName(), inst.getProcedureGUID(), inst.getOmsGUID(),
                          String.valueOf(inst.getStatus()),
                          inst.getProcedureState() == null ? null : inst.getProcedureState().getGUID(),
                          saveRuntimeGUID ? inst.getRuntimeDataGUID() : null});
  }

  /**
   * Both job_grants and modified_job_grants receive the same text, so the two start out equal.
   */
  public void saveJobGrantsForInstance(Connection conn, String jobGrants, String guid) throws SQLException
  {
    execute(conn, "UPDATE mgmt_paf_instances SET job_grants = ?, modified_job_grants = ? WHERE instance_guid = ?",
            new Object[] {jobGrants, jobGrants, guid});
  }

  /**
   * Only modified_job_grants changes, so job_grants keeps the value from the last
   * saveJobGrantsForInstance.
   */
  public void updateJobGrantsForInstance(Connection conn, String jobGrants, String guid) throws SQLException
  {
    execute(conn, "UPDATE mgmt_paf_instances SET modified_job_grants = ? WHERE instance_guid = ?",
            new Object[] {jobGrants, guid});
  }
}
