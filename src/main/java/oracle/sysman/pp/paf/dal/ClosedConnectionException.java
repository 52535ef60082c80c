package oracle.sysman.pp.paf.dal;

/**
 * The repository connection of the current context is closed.
 */
public class ClosedConnectionException extends DALException
{
  public ClosedConnectionException()
  {
    super("Repository connection is closed");
  }
}
