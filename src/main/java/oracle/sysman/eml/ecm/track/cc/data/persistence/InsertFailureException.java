package oracle.sysman.eml.ecm.track.cc.data.persistence;

/**
 * A snapshot document could not be inserted into the repository.
 */
public class InsertFailureException extends Exception
{
    public InsertFailureException(String message)
    {
        super(message);
    }
}
