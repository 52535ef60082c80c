/*
 * Queries every component type, sorted by name, and turns each row into a ComponentTypeData of
 * GUID, name and description.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads all component types of the software library.
 */
public class GetAllComponentTypes extends DataAccessObject
{
  public List getAllComponentTypes(Connection conn) throws SQLException
  {
    // The statement has no placeholders, so no arguments are passed.
    List rows = query(conn, "SELECT type_guid, name, description FROM mgmt_paf_component_types ORDER BY name", null);
    List types = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] t = (String[]) rows.get(i);
      // Indexes follow the select list: 0 is the GUID, 1 the name, 2 the description.
      types.add(new ComponentTypeData(t[0], t[1], t[2]));
    }
    return types;
  }
}
