package oracle.jdbc;

import java.sql.Types;

/**
 * Stand-in for the vendor JDBC driver's type codes: the constants the product
 * uses, with the values of java.sql.Types where one exists.
 */
public class OracleTypes
{
  /** A REF CURSOR out parameter, read with OracleCallableStatement.getCursor. */
  public static final int CURSOR = -10;

  public static final int ARRAY = Types.ARRAY;

  public static final int RAW = Types.BINARY;
}
