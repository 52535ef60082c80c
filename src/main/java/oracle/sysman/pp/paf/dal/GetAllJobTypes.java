package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Lists the job types steps can run: all, the target-independent ones, or the
 * directive (PDP) ones.
 */
public class GetAllJobTypes extends DataAccessObject
{
  public List getAllJobTypes(Connection conn, boolean targetIndependentOnly, boolean pdpOnly) throws SQLException
  {
    return GetJobType.jobTypes(query(conn,
      "SELECT job_type_guid, unique_name, display_name, target_independent FROM mgmt_paf_job_types " +
      "WHERE (? = 'N' OR target_independent = 'Y') AND (? = 'N' OR is_pdp = 'Y') ORDER BY display_name",
      new Object[] {targetIndependentOnly ? "Y" : "N", pdpOnly ? "Y" : "N"}));
  }
}
