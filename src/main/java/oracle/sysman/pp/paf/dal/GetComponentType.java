/*
 * Looks up one component type by GUID, using GetProcedure.first to take the first matching row,
 * and returns null when none matches.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads a component type by GUID.
 */
public class GetComponentType extends DataAccessObject
{
  public ComponentTypeData getComponentType(Connection conn, String guid) throws SQLException
  {
    String[] t = (String[]) GetProcedure.first(query(conn,
      "SELECT type_guid, name, description FROM mgmt_paf_component_types WHERE type_guid = ?", new Object[] {guid}));
    // If several rows match, only the first is used.
    return t == null ? null : new ComponentTypeData(t[0], t[1], t[2]);
  }
}
