package oracle.sysman.eml.ecm.patch;

/**
 * The patch service (ARU) refused or could not be reached. Error codes:
 * 0 = user name or password refused, 1 = bad URL or unreadable answer, 2 = the service cannot
 * be reached (a proxy may be needed), 3 = the proxy asks for authentication, 4 = the proxy
 * cannot be reached, 5 = the test download failed.
 */
public class ARUAuthException extends Exception
{
  private final int m_errorCode;

  public ARUAuthException(int errorCode, String message)
  {
    super(message);
    m_errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return m_errorCode;
  }
}
