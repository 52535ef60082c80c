package oracle.sysman.pp.paf.api;

/**
 * A procedure definition.
 */
public interface Procedure
{
  String getGUID();
}
