package oracle.sysman.eml.gensvc;

/**
 * A failure reading or writing the settings of a generic service.
 */
public class GenSvcException extends Exception
{
    public GenSvcException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
