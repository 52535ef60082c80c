package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.RAW;

/**
 * Stand-in for the vendor JDBC driver's prepared statement interface, with the
 * vendor members the product calls.
 */
public interface OraclePreparedStatement extends PreparedStatement
{
  /** Binds a RAW (binary) value. */
  void setRAW(int parameterIndex, RAW value) throws SQLException;
}
