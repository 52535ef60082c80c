/*
 * Lists each distinct target property name, sorted, wrapped as TargetProperty objects.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.sysman.eml.jobs.create.TargetProperty;

/**
 * Lists the target properties procedures may use.
 */
public class GetTargetProperties extends DataAccessObject
{
  public TargetProperty[] getTargetProperties(Connection conn) throws SQLException
  {
    // DISTINCT collapses a name shared by many targets into one entry.
    List names = queryColumn(conn, "SELECT DISTINCT property_name FROM mgmt_target_properties ORDER BY property_name", null);
    TargetProperty[] props = new TargetProperty[names.size()];
    // The array has one element per name, in query order; no rows give an empty array.
    for (int i = 0; i < props.length; i++)
      props[i] = new TargetProperty((String) names.get(i));
    return props;
  }
}
