package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Base of the data access objects: stateless, each public method takes the repository
 * connection first. Values are always passed as bind parameters, in order.
 */
public abstract class DataAccessObject
{
  protected void closeStatement(Statement stmt)
  {
    JDBCUtil.close(stmt);
  }

  protected void closeResultSet(ResultSet rs)
  {
    JDBCUtil.close(rs);
  }

  /** The rows of the query, each a String[] of its select list's columns, read by name. */
  protected List query(Connection conn, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      bind(stmt, binds);
      rs = stmt.executeQuery();
      String[] columns = columns(sql);
      List rows = new ArrayList();
      while (rs.next())
      {
        String[] row = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
          row[i] = rs.getString(columns[i]);
        rows.add(row);
      }
      return rows;
    }
    finally
    {
      closeResultSet(rs);
      closeStatement(stmt);
    }
  }

  /** The names of the select list: each item's alias, or its column without the table. */
  private static String[] columns(String sql)
  {
    String[] items = sql.substring(6, sql.toUpperCase().indexOf(" FROM ")).trim().split("\\s*,\\s*");
    for (int i = 0; i < items.length; i++)
      items[i] = items[i].substring(Math.max(items[i].lastIndexOf(' '), items[i].lastIndexOf('.')) + 1);
    return items;
  }

  /** The first column of the query's first row, or null. */
  protected String queryString(Connection conn, String sql, Object[] binds) throws SQLException
  {
    List rows = query(conn, sql, binds);
    return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
  }

  /** The first column of every row. */
  protected List queryColumn(Connection conn, String sql, Object[] binds) throws SQLException
  {
    List rows = query(conn, sql, binds);
    List values = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      values.add(((String[]) rows.get(i))[0]);
    return values;
  }

  /** Runs a DML statement or a PL/SQL block without out parameters; the update count. */
  protected int execute(Connection conn, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      bind(stmt, binds);
      return stmt.executeUpdate();
    }
    finally
    {
      closeStatement(stmt);
    }
  }

  protected static void bind(PreparedStatement stmt, Object[] binds) throws SQLException
  {
    for (int i = 0; binds != null && i < binds.length; i++)
    {
      Object v = binds[i];
      if (v == null)
        stmt.setNull(i + 1, Types.VARCHAR);
      else if (v instanceof Integer)
        stmt.setInt(i + 1, ((Integer) v).intValue());
      else if (v instanceof byte[])
        stmt.setBytes(i + 1, (byte[]) v);
      else
        stmt.setString(i + 1, v.toString());
    }
  }
}
