/*
 * Presents a StubData.Table as an Oracle result set through a dynamic proxy, positioned by a row
 * index that next advances. Getters turn cell text into the requested type through convert.
 * Unhandled methods throw SQLFeatureNotSupportedException where the real driver supports them.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleResultSet;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.RAW;
import oracle.sql.STRUCT;

/**
 * Part of the JDBC stand-in (see OracleDriver): a result set or cursor over a
 * table of the data, and the conversion of the data's text values to the types
 * the getters ask for.
 */
final class StubResultSet implements InvocationHandler
{
  private final StubData.Table m_table;
  private int m_row = -1;
  private boolean m_wasNull;
  private boolean m_closed;

  private StubResultSet(StubData.Table table)
  {
    m_table = table;
  }

  /** A result set over the table; null gives an empty one. */
  static OracleResultSet create(StubData.Table table)
  {
    if (table == null)
      table = new StubData.Table();
    if (table.columns == null)
      table.columns = new String[0];
    return (OracleResultSet)Proxy.newProxyInstance(StubResultSet.class.getClassLoader(),
        new Class<?>[] {OracleResultSet.class}, new StubResultSet(table));
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    String name = m.getName();
    int n = args == null ? 0 : args.length;
    switch (name)
    {
      case "next":
        if (m_closed)
          throw new SQLException("Closed Resultset", "99999", 17010);
        return ++m_row < m_table.rows.size();
      case "close":
        m_closed = true;
        return null;
      case "isClosed":
        return m_closed;
      case "wasNull":
        return m_wasNull;
      case "findColumn":
        return column((String)args[0]);
      case "getRow":
        return m_row < m_table.rows.size() ? m_row + 1 : 0;
      case "getMetaData":
        return metaData(m_table.columns);
      // getStatement gives null here, whereas the real driver returns the statement that produced
      // the result set.
      case "getStatement":
      case "getWarnings":
      case "clearWarnings":
      case "setFetchSize":
        return null;
      // setFetchSize is ignored, so this keeps returning 10 whatever was set, unlike the real
      // driver.
      case "getFetchSize":
        return 10;
      case "isWrapperFor":
        return ((Class<?>)args[0]).isInstance(proxy);
      case "unwrap":
        // unwrap returns the proxy for any class, where JDBC requires an SQLException for a class
        // it does not wrap.
        return proxy;
      case "toString":
        return "stand-in result set " + String.join("|", m_table.columns);
      case "hashCode":
        return System.identityHashCode(proxy);
      case "equals":
        return proxy == args[0];
    }
    if (name.startsWith("get") && n == 1 && (args[0] instanceof Integer || args[0] instanceof String))
    {
      int col = args[0] instanceof Integer ? (Integer)args[0] : column((String)args[0]);
      if (m_row < 0 || m_row >= m_table.rows.size())
        throw new SQLException("Exhausted Resultset", "99999", 17011);
      if (col < 1 || col > m_table.columns.length)
        throw new SQLException("Invalid column index", "99999", 17003);
      Object v = m_table.rows.get(m_row)[col - 1];
      m_wasNull = v == null;
      return convert(v, m.getReturnType(), null);
    }
    throw new SQLFeatureNotSupportedException("JDBC stand-in: ResultSet." + name + " (" + n + " args)");
  }

  private int column(String name) throws SQLException
  {
    for (int i = 0; i < m_table.columns.length; i++)
      if (m_table.columns[i].equalsIgnoreCase(name))
        return i + 1;
    throw new SQLException("Invalid column name: " + name, "99999", 17006);
  }

  private static ResultSetMetaData metaData(String[] columns)
  {
    return (ResultSetMetaData)Proxy.newProxyInstance(StubResultSet.class.getClassLoader(),
        new Class<?>[] {ResultSetMetaData.class}, (p, m, a) -> {
          switch (m.getName())
          {
            case "getColumnCount":
              return columns.length;
            case "getColumnName":
            case "getColumnLabel":
              return columns[(Integer)a[0] - 1];
            // Every column reports VARCHAR and VARCHAR2 whatever its cells hold, where the real
            // driver reports the column's declared type.
            case "getColumnType":
              return Types.VARCHAR;
            case "getColumnTypeName":
              return "VARCHAR2";
            case "isNullable":
              return ResultSetMetaData.columnNullableUnknown;
            case "toString":
              return "stand-in metadata";
            case "hashCode":
              return System.identityHashCode(p);
            case "equals":
              return p == a[0];
            default:
              throw new SQLFeatureNotSupportedException("JDBC stand-in: ResultSetMetaData." + m.getName());
          }
        });
  }

  /**
   * A data value (null, text, ARRAY, STRUCT, RAW, a cursor's Table or a bound
   * value) as the type a getter returns; arrayType names the SQL type of an
   * ARRAY out parameter.
   */
  static Object convert(Object v, Class<?> type, String arrayType) throws SQLException
  {
    if (v == null)
    {
      if (!type.isPrimitive())
        return null;
      if (type == boolean.class)
        return false;
      return convert("0", type, null);
    }
    if (v instanceof StubData.Table)
    {
      if (type.isAssignableFrom(OracleResultSet.class))
        return create((StubData.Table)v);
      throw new SQLException("Invalid column type: a cursor", "99999", 17004);
    }
    if (v instanceof ARRAY && arrayType != null)
      v = new ARRAY(ArrayDescriptor.createDescriptor(arrayType, null), null, ((ARRAY)v).getArray());
    if (type == Object.class || type.isInstance(v))
      return v;
    if (type == String.class)
      return v instanceof ARRAY || v instanceof STRUCT || v instanceof Object[] || v instanceof RAW || v instanceof byte[]
          ? StubData.format(v) : v.toString();
    if (type == Array.class || type == ARRAY.class || type == Struct.class || type == STRUCT.class)
      throw new SQLException("Invalid column type: " + StubData.format(v) + " is not a " + type.getSimpleName(), "99999", 17004);
    String s = v instanceof RAW || v instanceof byte[] ? StubData.format(v) : v.toString().trim();
    try
    {
      if (type == int.class || type == Integer.class)
        return new BigDecimal(s).intValue();
      if (type == long.class || type == Long.class)
        return new BigDecimal(s).longValue();
      if (type == short.class || type == Short.class)
        return new BigDecimal(s).shortValue();
      if (type == byte.class || type == Byte.class)
        return new BigDecimal(s).byteValue();
      if (type == double.class || type == Double.class)
        return Double.valueOf(s);
      if (type == float.class || type == Float.class)
        return Float.valueOf(s);
      if (type == BigDecimal.class)
        return new BigDecimal(s);
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("ORA-01722: invalid number: " + s, "42000", 1722);
    }
    if (type == boolean.class || type == Boolean.class)
      return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y");
    if (type == Timestamp.class || type == java.sql.Date.class || type == Time.class || type == java.util.Date.class)
    {
      Timestamp t;
      try
      {
        t = Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
      }
      catch (IllegalArgumentException e)
      {
        throw new SQLException("ORA-01861: literal does not match format string: " + s, "22008", 1861);
      }
      return type == java.sql.Date.class ? new java.sql.Date(t.getTime()) : type == Time.class ? new Time(t.getTime()) : t;
    }
    if (type == byte[].class)
      return StubData.unhex(s);
    if (type == RAW.class)
      return new RAW(StubData.unhex(s));
    throw new SQLFeatureNotSupportedException("JDBC stand-in: no conversion of " + s + " to " + type.getName());
  }
}
