package oracle.sysman.pp.paf.engine.impl;

/**
 * A state finished its step.
 */
public class StepCompletedEvent extends ProcedureEvent
{
  public StepCompletedEvent(String instanceGUID, String stateGUID, ReasonCode code)
  {
    super(instanceGUID, stateGUID, code);
  }
}
