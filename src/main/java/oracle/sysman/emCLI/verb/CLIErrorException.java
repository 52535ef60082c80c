package oracle.sysman.emCLI.verb;

/**
 * Ends a verb with a return code; the message has already been printed.
 */
public class CLIErrorException extends Exception
{
  private int m_errorCode;

  public CLIErrorException(int errorCode)
  {
    m_errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return m_errorCode;
  }
}
