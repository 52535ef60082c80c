/*
 * Carries the state's new status alongside the fields every procedure event has; the status is
 * fixed at construction and appended in parentheses to the inherited text form.
 */
package oracle.sysman.pp.paf.engine.impl;

import oracle.sysman.pp.paf.api.StatusCode;

/**
 * A state's status changed.
 */
public class StatusUpdateEvent extends ProcedureEvent
{
  private final StatusCode m_status;

  public StatusUpdateEvent(String instanceGUID, String stateGUID, ReasonCode code, StatusCode status)
  {
    super(instanceGUID, stateGUID, code);
    m_status = status;
  }

  public StatusCode getStatus()
  {
    return m_status;
  }

  /**
   * The result reads like StatusUpdateEvent[instance=I, state=S, code=C](status), because the base
   * form takes its prefix from the runtime class name.
   */
  public String toString()
  {
    return super.toString() + "(" + m_status + ")";
  }
}
