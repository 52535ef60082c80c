package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.RAW;

/**
 * Stand-in for the vendor JDBC driver's callable statement interface, with the
 * vendor members the product calls on PL/SQL calls.
 */
public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
  /** The result set of an out parameter registered as OracleTypes.CURSOR. */
  ResultSet getCursor(int parameterIndex) throws SQLException;

  /** An out parameter registered as OracleTypes.ARRAY. */
  ARRAY getARRAY(int parameterIndex) throws SQLException;

  /** An out parameter registered as OracleTypes.RAW. */
  RAW getRAW(int parameterIndex) throws SQLException;
}
