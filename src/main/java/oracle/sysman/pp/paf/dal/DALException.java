package oracle.sysman.pp.paf.dal;

import java.sql.SQLException;

/**
 * A failure of the data access layer. Made from an SQLException it keeps that exception's
 * SQL state and vendor code.
 */
public class DALException extends SQLException
{
  public DALException(String message)
  {
    super(message);
  }

  public DALException(Throwable t)
  {
    this(t.getMessage(), t);
  }

  public DALException(String message, Throwable t)
  {
    super(message, t instanceof SQLException ? ((SQLException) t).getSQLState() : null,
          t instanceof SQLException ? ((SQLException) t).getErrorCode() : 0, t);
  }
}
