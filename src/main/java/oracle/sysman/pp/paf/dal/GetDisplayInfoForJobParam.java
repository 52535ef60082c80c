/*
 * Finds the display name and description of one named parameter of one job type and wraps them in
 * a JobDisplayParamInfo.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads how a job type's internal parameter is shown.
 */
public class GetDisplayInfoForJobParam extends DataAccessObject
{
  public JobDisplayParamInfo getDisplayInfoForJobParam(Connection conn, String jobTypeGuid, String paramName)
    throws SQLException
  {
    String[] p = (String[]) GetProcedure.first(query(conn,
      "SELECT display_name, description FROM mgmt_paf_job_type_params WHERE job_type_guid = ? AND param_name = ?",
      new Object[] {jobTypeGuid, paramName}));
    // Null when the job type has no parameter of that name; otherwise only the first matching row
    // is used.
    return p == null ? null : new JobDisplayParamInfo(p[0], p[1]);
  }
}
