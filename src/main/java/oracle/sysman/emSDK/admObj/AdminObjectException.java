package oracle.sysman.emSDK.admObj;

/** A failure while reading or changing an administered database object. */
public class AdminObjectException extends Exception
{
  public AdminObjectException(String message)
  {
    super(message);
  }

  public AdminObjectException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
