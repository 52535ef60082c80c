package oracle.sysman.pp.paf.engine.el.parser;

/**
 * An expression is not valid expression-language syntax.
 */
public class ELParseException extends Exception
{
  public ELParseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
