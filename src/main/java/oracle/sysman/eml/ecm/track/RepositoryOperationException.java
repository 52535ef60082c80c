package oracle.sysman.eml.ecm.track;

/**
 * A snapshot could not be read from or written to the repository.
 */
public class RepositoryOperationException extends Exception
{
    public RepositoryOperationException(String message)
    {
        super(message);
    }
}
