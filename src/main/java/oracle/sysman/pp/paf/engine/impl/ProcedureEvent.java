package oracle.sysman.pp.paf.engine.impl;

/**
 * An event passed between the states of a procedure instance: which instance and state it
 * concerns, and its reason code.
 */
public class ProcedureEvent
{
  private final String m_instanceGUID;
  private String m_stateGUID;
  private final ReasonCode m_code;

  public ProcedureEvent(String instanceGUID, String stateGUID, ReasonCode code)
  {
    m_instanceGUID = instanceGUID;
    m_stateGUID = stateGUID;
    m_code = code;
  }

  public String getInstanceGUID()
  {
    return m_instanceGUID;
  }

  public String getStateGUID()
  {
    return m_stateGUID;
  }

  public void setStateGUID(String guid)
  {
    m_stateGUID = guid;
  }

  public ReasonCode getCode()
  {
    return m_code;
  }

  public String toString()
  {
    String name = getClass().getName();
    return name.substring(name.lastIndexOf('.') + 1) + "[instance=" + m_instanceGUID +
      ", state=" + m_stateGUID + ", code=" + m_code + "]";
  }
}
