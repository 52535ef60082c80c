package oracle.sysman.pp.paf.dal;

/**
 * No repository connection is set for the current context.
 */
public class NoConnectionException extends DALException
{
  public NoConnectionException()
  {
    super("No repository connection");
  }
}
