package oracle.sysman.pp.paf.engine.impl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.dal.PAFDataSource;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * A run of a procedure: which procedure, its runtime data, the OMS that runs it, its status
 * and, once started, the tree of its states under the procedure state.
 */
public class ProcedureInstance
{
  private final String m_guid;
  private final String m_name;
  private final String m_procedureGUID;
  private final String m_runtimeDataGUID;
  private String m_omsGUID;
  private StatusCode m_status;
  private ProcedureStateImpl m_procState;
  private final Map m_stepStates = new HashMap();

  public ProcedureInstance(String guid, String name, String procedureGUID, String runtimeDataGUID,
                           String omsGUID, StatusCode status)
  {
    m_guid = guid;
    m_name = name;
    m_procedureGUID = procedureGUID;
    m_runtimeDataGUID = runtimeDataGUID;
    m_omsGUID = omsGUID;
    m_status = status;
  }

  public String getGUID()
  {
    return m_guid;
  }

  public String getName()
  {
    return m_name;
  }

  public String getProcedureGUID()
  {
    return m_procedureGUID;
  }

  public String getRuntimeDataGUID()
  {
    return m_runtimeDataGUID;
  }

  public String getOmsGUID()
  {
    return m_omsGUID;
  }

  public void setOmsGUID(String guid)
  {
    m_omsGUID = guid;
  }

  public StatusCode getStatus()
  {
    return m_status;
  }

  public void setStatus(StatusCode status)
  {
    m_status = status;
  }

  public ProcedureStateImpl getProcedureState()
  {
    return m_procState;
  }

  /** Builds the state tree of the procedure on the runtime data, saves the instance, runs it. */
  public void start(ProcedureImpl proc, RuntimeDataImpl data) throws SQLException
  {
    m_procState = new ProcedureStateImpl(proc, this, new ExecutionContextImpl(data));
    m_procState.setGUID(PAFDataSource.instance().getGUID());
    PAFDataSource.instance().saveInstance(this);
    m_procState.execute();
    saveStatus();
  }

  /** A user action, passed to the procedure state. */
  public void receiveEvent(ProcedureEvent evt) throws SQLException
  {
    m_procState.receiveEvent(evt);
    saveStatus();
  }

  /** The instance's status becomes its procedure state's, and is saved. */
  private void saveStatus() throws SQLException
  {
    m_status = m_procState.getStatus();
    PAFDataSource.instance().saveInstance(this);
  }

  /** An event of the procedure state: the instance's status is saved. */
  public void processEvent(ProcedureEvent evt)
  {
    try
    {
      PAFDataSource.instance().saveInstance(this);
    }
    catch (SQLException e)
    {
      Logger.getLogger("oracle.sysman.pp.paf.engine").log(Level.WARNING, "Error saving instance " + m_guid, e);
    }
  }

  void addStepState(String stepGuid, BaseStateImpl state)
  {
    m_stepStates.put(stepGuid, state);
  }

  /** The state with the given GUID, or null. */
  public BaseStateImpl getState(String stateGUID)
  {
    for (Iterator i = m_stepStates.values().iterator(); i.hasNext();)
    {
      BaseStateImpl state = (BaseStateImpl) i.next();
      if (state.getGUID().equals(stateGUID))
        return state;
    }
    return null;
  }
}
