/*
 * Returns the parameter names of a job type in param_order, copied into an ArrayList.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Lists the parameter names of a job type.
 */
public class GetJobTypeParams extends DataAccessObject
{
  public ArrayList getJobTypeParams(Connection conn, String jobTypeGuid) throws SQLException
  {
    // An unknown job type GUID gives an empty list.
    return new ArrayList(queryColumn(conn,
      "SELECT param_name FROM mgmt_paf_job_type_params WHERE job_type_guid = ? ORDER BY param_order",
      new Object[] {jobTypeGuid}));
  }
}
