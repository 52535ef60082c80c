package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;

/**
 * Reads the jobs of states: those of an instance, or those whose job status changed
 * since last seen. Each is a String[] {state GUID, job id, job status, instance GUID}.
 */
public class GetPAFJobs extends DataAccessObject
{
  public Vector getPAFJobs(Connection conn, String instanceGuid) throws SQLException
  {
    return new Vector(query(conn, "SELECT state_guid, job_id, status, instance_guid FROM mgmt_paf_jobs " +
                            "WHERE instance_guid = ?", new Object[] {instanceGuid}));
  }

  public Vector getPAFUpdtdJobs(Connection conn) throws SQLException
  {
    return new Vector(query(conn, "SELECT p.state_guid, p.job_id, e.status, p.instance_guid " +
                            "FROM mgmt_paf_jobs p, mgmt_job_exec_summary e " +
                            "WHERE e.job_id = p.job_id AND e.status <> p.status AND e.status IN (?, ?)",
                            new Object[] {new Integer(BaseStateImpl.JOB_FAILED),
                                          new Integer(BaseStateImpl.JOB_SUCCEEDED)}));
  }
}
