package oracle.jdbc;

import java.sql.Connection;

/**
 * Stand-in for the vendor JDBC driver's connection interface: the type the
 * product casts its repository and database connections to. No vendor-only
 * member is called, so it adds nothing to java.sql.Connection.
 */
public interface OracleConnection extends Connection
{
}
