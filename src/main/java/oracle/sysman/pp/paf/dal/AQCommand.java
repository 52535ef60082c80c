package oracle.sysman.pp.paf.dal;

import oracle.sysman.pp.paf.engine.impl.ReasonCode;

/**
 * A request to this OMS's provisioning daemon, taken from the request queue: start an
 * instance, or a user action on a running one (optionally addressed to one of its states).
 */
public class AQCommand
{
  public static final String START = "START";

  private static final String[] ACTIONS = {"PAUSE", "RESUME", "RETRY", "ABORT"};
  private static final ReasonCode[] CODES = {ReasonCode.USER_PAUSED, ReasonCode.USER_RESUME,
    ReasonCode.USER_RETRY, ReasonCode.USER_ABORTED};

  private final String m_requestID;
  private final String m_command;
  private final String m_instanceGUID;
  private final String m_stateGUID;

  public AQCommand(String requestID, String command, String instanceGUID, String stateGUID)
  {
    m_requestID = requestID;
    m_command = command;
    m_instanceGUID = instanceGUID;
    m_stateGUID = stateGUID;
  }

  public String getRequestID()
  {
    return m_requestID;
  }

  public String getCommand()
  {
    return m_command;
  }

  public String getInstanceGUID()
  {
    return m_instanceGUID;
  }

  public String getStateGUID()
  {
    return m_stateGUID;
  }

  /** The user action this command asks for, or null (start or unknown command). */
  public ReasonCode getUserAction()
  {
    for (int i = 0; i < ACTIONS.length; i++)
      if (ACTIONS[i].equals(m_command))
        return CODES[i];
    return null;
  }
}
