package oracle.sysman.emCLI.verb;

/**
 * Implemented by verbs for the option names they share; no names are used yet.
 */
public interface OptionConstants
{
}
