package oracle.sysman.pp.paf.engine.el;

/**
 * An expression (a step condition) could not be evaluated; the cause is an ELParseException
 * when it could not even be parsed.
 */
public class EvaluationException extends Exception
{
  public EvaluationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
