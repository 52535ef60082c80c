package oracle.sysman.pp.paf.engine.impl;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.dal.PAFDataSource;
import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * The state of one step of a running procedure instance. Containers (the procedure, its
 * phases and targets) extend it; this class itself runs a job step: execute records the
 * step's job against the state, and the job's outcome comes back through jobStatusChanged.
 * Events go up to the parent state, and from the root to the procedure instance.
 */
public class BaseStateImpl
{
  /** Job statuses of the repository's job system. */
  public static final int JOB_RUNNING = 2;
  public static final int JOB_FAILED = 4;
  public static final int JOB_SUCCEEDED = 5;

  private static final Logger LOGGER = Logger.getLogger("oracle.sysman.pp.paf.engine");

  private String m_guid;
  private BaseStateImpl m_parent;
  ProcedureInstance m_instance;
  private ExecutionContextImpl m_context;
  private StepImpl m_step;
  private StatusCode m_status;
  private ReasonCode m_reasonCode;
  private int m_index;

  protected void initialize(BaseStateImpl parent, ExecutionContextImpl ctx)
  {
    m_parent = parent;
    m_context = ctx;
    if (parent != null)
      m_instance = parent.m_instance;
  }

  public ExecutionContextImpl getExecutionContext()
  {
    return m_context;
  }

  public void setExecutionContext(ExecutionContextImpl ctx)
  {
    m_context = ctx;
  }

  protected void log(Level level, String msg)
  {
    LOGGER.log(level, this + ": " + msg);
  }

  protected void log(Level level, String msg, Throwable t)
  {
    LOGGER.log(level, this + ": " + msg, t);
  }

  public String getGUID()
  {
    return m_guid;
  }

  public void setGUID(String guid)
  {
    m_guid = guid;
  }

  public String getInstanceGUID()
  {
    return m_instance == null ? null : m_instance.getGUID();
  }

  public BaseStateImpl getParent()
  {
    return m_parent;
  }

  public StepImpl getStep()
  {
    return m_step;
  }

  public int getIndex()
  {
    return m_index;
  }

  public void setIndex(int index)
  {
    m_index = index;
  }

  public StatusCode getStatus()
  {
    return m_status;
  }

  public void setStatus(StatusCode status)
  {
    m_status = status;
  }

  /** The root's form: the status is also the instance's. */
  public void setStatus(StatusCode status, boolean root)
  {
    setStatus(status);
    if (root && m_instance != null)
      m_instance.setStatus(status);
  }

  public ReasonCode getReasonCode()
  {
    return m_reasonCode;
  }

  public void setReasonCode(ReasonCode code)
  {
    m_reasonCode = code;
  }

  public boolean isStatusRunning()
  {
    return StatusCode.RUNNING.equals(m_status);
  }

  /** Whether a child's status may change this state's; not while it is paused. */
  public boolean updateStatus()
  {
    return !StatusCode.PAUSED.equals(m_status);
  }

  public void save() throws SQLException
  {
    save(true);
  }

  protected void save(boolean saveRuntimeData) throws SQLException
  {
    PAFDataSource.instance().saveState(this, saveRuntimeData);
  }

  /** Sends the event up: to the parent state, or from the root to the instance. */
  public void processEvent(ProcedureEvent evt)
  {
    if (m_parent != null)
      m_parent.processEvent(evt);
    else if (m_instance != null)
      m_instance.processEvent(evt);
  }

  /** A user action reaching a job step: a retry runs a failed step again, an abort stops it. */
  public void receiveEvent(ProcedureEvent evt)
  {
    try
    {
      if (ReasonCode.USER_RETRY.equals(evt.getCode()) && StatusCode.FAILED.equals(m_status))
      {
        setReasonCode(null);
        execute();
      }
      else if (ReasonCode.USER_ABORTED.equals(evt.getCode()) && isStatusRunning())
      {
        setStatus(StatusCode.ABORTED);
        save();
      }
    }
    catch (SQLException e)
    {
      failed(e);
    }
  }

  /** Runs the job step: the state is RUNNING and the step's job is recorded against it. */
  public void execute()
  {
    try
    {
      setStatus(StatusCode.RUNNING);
      save();
      PAFDataSource ds = PAFDataSource.instance();
      ds.savePAFJob(getGUID(), ds.getGUID(), JOB_RUNNING);
    }
    catch (SQLException e)
    {
      failed(e);
    }
  }

  /** The outcome of the step's job: the state completes or fails and tells its parent. */
  public void jobStatusChanged(int jobStatus)
  {
    if (!isStatusRunning())
      return;
    try
    {
      if (jobStatus == JOB_SUCCEEDED)
      {
        setStatus(StatusCode.COMPLETED);
        save();
        processEvent(new StepCompletedEvent(getInstanceGUID(), getGUID(), ReasonCode.STEP_SUCCEEDED));
      }
      else if (jobStatus == JOB_FAILED)
      {
        ReasonCode code = ReasonCode.createStepFailedReasonCode("PA_ERROR_JOB_FAILED",
                                                                new String[] {m_step.getName()}, null);
        setStatus(StatusCode.FAILED);
        setReasonCode(code);
        save();
        processEvent(new StepFailedEvent(getInstanceGUID(), getGUID(), code));
      }
    }
    catch (SQLException e)
    {
      failed(e);
    }
  }

  private void failed(SQLException e)
  {
    log(Level.SEVERE, "Error saving state", e);
    setStatus(StatusCode.FAILED);
    setReasonCode(ReasonCode.DATABASE_ERROR);
    processEvent(new StepFailedEvent(getInstanceGUID(), getGUID(), ReasonCode.DATABASE_ERROR));
  }

  /** Records the state that runs the step, so the instance can find it. */
  public void addStepStateMapping(String stepGuid, BaseStateImpl state)
  {
    if (m_instance != null)
      m_instance.addStepState(stepGuid, state);
  }

  /** A new state for the step: a container state for a phase or target, else a job step's. */
  public BaseStateImpl createStateImpl(StepImpl step, BaseStateImpl parent, ExecutionContextImpl ctx)
    throws SQLException
  {
    BaseStateImpl state;
    if (StepImpl.PHASE.equals(step.getType()))
      state = new PhaseStateImpl(step, parent);
    else if (StepImpl.TARGET.equals(step.getType()))
      state = new TargetStateImpl(step, parent);
    else
    {
      state = new BaseStateImpl();
      state.initialize(parent, ctx);
    }
    state.setExecutionContext(ctx);
    state.m_step = step;
    state.setGUID(PAFDataSource.instance().getGUID());
    return state;
  }

  public String toString()
  {
    String name = getClass().getName();
    return name.substring(name.lastIndexOf('.') + 1) + "[" + m_guid +
      (m_step != null ? " " + m_step.getName() : "") + " " + m_status + "]";
  }
}
