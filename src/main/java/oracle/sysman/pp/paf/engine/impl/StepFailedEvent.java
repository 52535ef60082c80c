/*
 * Marks a failed state; it adds nothing to the base event beyond its type.
 */
package oracle.sysman.pp.paf.engine.impl;

/**
 * A state failed.
 */
public class StepFailedEvent extends ProcedureEvent
{
  public StepFailedEvent(String instanceGUID, String stateGUID, ReasonCode code)
  {
    super(instanceGUID, stateGUID, code);
  }
}
