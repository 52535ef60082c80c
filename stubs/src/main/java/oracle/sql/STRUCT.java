package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * Stand-in for the vendor driver's value of a named SQL object type: it holds
 * the attribute values it was built with, in attribute order.
 */
public class STRUCT implements Struct
{
  private final StructDescriptor m_descriptor;
  private final Object[] m_attributes;

  public STRUCT(StructDescriptor descriptor, Connection conn, Object[] attributes) throws SQLException
  {
    m_descriptor = descriptor;
    m_attributes = attributes == null ? new Object[0] : attributes.clone();
  }

  public String getSQLTypeName() throws SQLException
  {
    return m_descriptor == null ? null : m_descriptor.getName();
  }

  public Object[] getAttributes() throws SQLException
  {
    return m_attributes.clone();
  }

  public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
  {
    return getAttributes();
  }
}
