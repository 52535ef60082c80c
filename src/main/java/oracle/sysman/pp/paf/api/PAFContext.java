package oracle.sysman.pp.paf.api;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The context procedure framework code runs in: it supplies the repository connection.
 */
public interface PAFContext
{
  Connection getRepositoryConnection() throws SQLException;
}
