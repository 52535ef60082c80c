/*
 * Looks up a job type by GUID or by unique name using one shared select list. Rows become
 * JobTypeData through jobTypes, which GetAllJobTypes also calls.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a job type by GUID or by unique name.
 */
public class GetJobType extends DataAccessObject
{
  private static final String COLUMNS =
    "SELECT job_type_guid, unique_name, display_name, target_independent FROM mgmt_paf_job_types ";

  public JobTypeData getJobType(Connection conn, String guid) throws SQLException
  {
    List types = jobTypes(query(conn, COLUMNS + "WHERE job_type_guid = ?", new Object[] {guid}));
    // Null when no row matches; only the first row is used if several do.
    return types.isEmpty() ? null : (JobTypeData) types.get(0);
  }

  public JobTypeData getJobTypeByName(Connection conn, String uniqueName) throws SQLException
  {
    List types = jobTypes(query(conn, COLUMNS + "WHERE unique_name = ?", new Object[] {uniqueName}));
    return types.isEmpty() ? null : (JobTypeData) types.get(0);
  }

  /**
   * Package-private so other readers that select the same four columns in the same order can reuse
   * it.
   */
  static List jobTypes(List rows)
  {
    List types = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] t = (String[]) rows.get(i);
      // target_independent is true only for exactly 'Y'; 'N', null or any other text gives false.
      types.add(new JobTypeData(t[0], t[1], t[2], "Y".equals(t[3])));
    }
    return types;
  }
}
