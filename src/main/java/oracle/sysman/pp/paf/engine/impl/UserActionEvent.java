package oracle.sysman.pp.paf.engine.impl;

/**
 * A user's action (pause, resume, retry, abort) on a running instance.
 */
public class UserActionEvent extends ProcedureEvent
{
  public UserActionEvent(String instanceGUID, String stateGUID, ReasonCode code)
  {
    super(instanceGUID, stateGUID, code);
  }
}
