package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.ARRAY;

/**
 * Stand-in for the vendor JDBC driver's result set interface, with the vendor
 * members the product calls.
 */
public interface OracleResultSet extends ResultSet
{
  /** A column holding a collection (VARRAY or nested table). */
  ARRAY getARRAY(int columnIndex) throws SQLException;
}
