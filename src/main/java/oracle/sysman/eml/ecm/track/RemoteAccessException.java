package oracle.sysman.eml.ecm.track;

/**
 * The configuration could not be fetched from the target's management agent.
 */
public class RemoteAccessException extends Exception
{
    public RemoteAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
