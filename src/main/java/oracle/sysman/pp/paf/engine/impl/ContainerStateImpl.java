/*
 * Runs a container of steps in order, one child state per step, and keeps the container's own
 * status in step with its children. execute starts the first enabled step; each later step is
 * started when the current child reports completion, using a successor map from each step GUID to
 * the next step's GUID built at initialization. receiveEvent takes events for this procedure
 * instance, handles the user pause, resume, retry and abort actions itself, and forwards
 * everything else to the current child. processEvent accepts only events whose state GUID is the
 * current child's. Every status change is persisted through save, and any SQLException marks the
 * container FAILED with DATABASE_ERROR and passes a StepFailedEvent to the base implementation of
 * processEvent.
 */
package oracle.sysman.pp.paf.engine.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import oracle.sysman.pp.paf.api.ContainerElement;
import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.dal.PAFDataSource;
import oracle.sysman.pp.paf.engine.el.EvaluationException;
import oracle.sysman.pp.paf.engine.el.parser.ELParseException;
import oracle.sysman.pp.paf.impl.StepImpl;

public abstract class ContainerStateImpl extends BaseStateImpl
{
  /**
   * Index given to the next child state created; execute resets it to 0 and executeStep
   * post-increments it, so the first child gets 0.
   */
  int m_currentStateIndex = 0;
  ContainerElement m_container;
  /**
   * GUID of the step whose child state was added last; processStepCompletedEvent looks up the
   * following step from it.
   */
  String m_currentStepGUID;
  BaseStateImpl  m_currentState;
  String m_currentStateGUID;
  /**
   * Maps each step GUID to the GUID of the step after it in container order; the last step has no
   * entry, so a lookup returns null when no steps remain.
   */
  Map m_nextSteps     = new HashMap();
  /**
   * Child states in the order their steps were started; the fraction and error checks read it.
   */
  ArrayList  m_childStates  = new ArrayList();

  /**
   * Default constructor.
   */
  protected ContainerStateImpl()
  {
  }

  /**
   * Initializes the container
   */
  protected void initialize(ContainerElement c,  BaseStateImpl parent )
  {
    super.initialize(parent,getExecutionContext());
    setContainer(c);   
    // buildNextSteps iterates m_container, so it must run after setContainer.
    m_nextSteps = buildNextSteps();
  }

  /**
   * Constructor for ContainerStateImpl
   * @param c         The container
   */
  public ContainerStateImpl(ContainerElement c,  BaseStateImpl parent)
  {
    initialize(c,parent);
  }

  /**
   * Sets the container
   * @param c  The container associated with the state
   */
  public void setContainer(ContainerElement c)
  {
    m_container = c;
  }

  /**
   * List of the child states associated with the state
   * @return     The enumeration of the child states.
   */
  public Iterator elements()
  {
    return m_childStates.iterator();
  }
  
  /**
   * Returns the child state given the stepDefGuid 
   * @param guid The GUID of the step def associated with the child state
   * @return     The child state associated with the step def guid.
   */
  public BaseStateImpl getChildState(String guid) {
    // Linear scan that returns the first child whose own GUID matches; a null guid never matches
    // and gives null.
    for ( int i=0; i< m_childStates.size(); i++) {
      BaseStateImpl impl = (BaseStateImpl) m_childStates.get(i);
      if (( guid != null) && (impl.getGUID() != null ) && impl.getGUID().equals(guid) ) {
        return impl;
      }
    } 
    return null;
  }

  /**
   * Returns the current state guid
   * @return The current state guid.
   */
  public String getCurrentStateGUID()
  {
    return m_currentStateGUID;
  }

  /**
   * Set the current state guid
   * @param guid The current state guid
   */
  public void setCurrentStateGUID(String guid)
  {
    m_currentStateGUID = guid;
  }

  /**
   * Returns the current state
   * @return The current state
   */
  public BaseStateImpl getCurrentState()
  {
    return m_currentState;
  }

  /**
   * Set the current state 
   * @param state The current state 
   */
  public void setCurrentState(BaseStateImpl state)
  {
    m_currentState = state;
  }

  /**
   * Gets the index of the current state
   * @return The current state index
   */
  public int getCurrentStateIndex()
  {
    return m_currentStateIndex;
  }

  /**
   * Set the current state index
   * @param idx The index 
   */
  public void setCurrentStateIndex(int idx)
  {
    m_currentStateIndex = idx;
  }

  /**
   * Processes an event received by the guid
   * @param evt The event.
   */
  public void processEvent(ProcedureEvent evt) 
  {
    // Only the current child's events are handled; events from earlier children or with a null
    // state GUID are logged and dropped.
    if ((evt.getStateGUID() != null )&& evt.getStateGUID().equals(getCurrentStateGUID()))
    {
   
      log(Level.CONFIG,"Processing event "+ evt);
      if ( evt instanceof StepCompletedEvent) {
         processStepCompletedEvent((StepCompletedEvent)evt);

      } else if  ( evt instanceof StatusUpdateEvent) {
        processStatusUpdateEvent((StatusUpdateEvent)evt);

      } else if (evt instanceof StepFailedEvent ) {
        // A step failure is recast as a FAILED status update with the same reason code and state
        // GUID, so it passes the GUID check again and takes the status-update path.
        StatusUpdateEvent sEvent = 
          new StatusUpdateEvent(evt.getInstanceGUID(),evt.getStateGUID(),
                                evt.getCode(),StatusCode.FAILED);
        processEvent(sEvent);
      } else {
        // not an event handled by the container
        log(Level.CONFIG,"Discarding event: "+ evt);
        return;
      }
    } else {
      log(Level.CONFIG,"Current state guid : "+ getCurrentStateGUID()+" mismatch, "+
                        "discarding event: "+ evt);

    }
  }

  /**
   * Processes a status update event 
   * @param evt The update event
   */
  void processStatusUpdateEvent(StatusUpdateEvent evt) 
  {
    try {
      // The child's status is reflected here only when updateStatus() returns true; otherwise the
      // event is logged and dropped.
      if ( updateStatus() ) {
        // A child reporting COMPLETED or RUNNING keeps the container RUNNING, since one finished
        // child does not finish the container; any other status, null included, is copied onto the
        // container as is.
        if ( (evt.getStatus() != null ) && 
             (evt.getStatus().equals(StatusCode.COMPLETED) || 
              evt.getStatus().equals(StatusCode.RUNNING)   )) {
          log(Level.CONFIG,"Setting status to : "+ StatusCode.RUNNING);
          if ( getParent() == null) {
            setStatus(StatusCode.RUNNING,true);
          } else {
            setStatus(StatusCode.RUNNING);
          }
        }else {
          log(Level.CONFIG,"Setting status to : "+ evt.getStatus());
          if ( getParent() == null) {
            setStatus(evt.getStatus(),true);
          } else {
            setStatus(evt.getStatus());
          }
        }
        // Passes false as saveRuntimeData through to PAFDataSource.saveState.
        save(false);
        log(Level.CONFIG,"Firing status update event to parent. ");
        // The forwarded update names this container as its state and carries the status just set,
        // not the child's.
        StatusUpdateEvent sEvent = 
          new StatusUpdateEvent(getInstanceGUID(),getGUID(),
                                evt.getCode(),getStatus());
        super.processEvent(sEvent);
      } else {
        log(Level.CONFIG,"CurrentStatus: "+ getStatus()+" discarding event: "+evt);
      }
    } catch (SQLException sqe) {
      log(Level.SEVERE,"Error Saving state",sqe);
       
      // The root container, with no parent, passes true as the second setStatus argument, as on
      // every other root status change in this class.
      if ( getParent() == null) {
        setStatus(StatusCode.FAILED,true);
      } else {
        setStatus(StatusCode.FAILED);
      }

      setReasonCode(ReasonCode.DATABASE_ERROR);
                 
      ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                  getGUID(),
                                                  ReasonCode.DATABASE_ERROR);
      super.processEvent(newEvt);
    }
    
  }

  /**
   * Processes a Step complete event 
   * @param evt The completion event
   */
  void processStepCompletedEvent(StepCompletedEvent evt) 
  {
    try {

      //  If there is a step completed event and we have not received a 
      //  status update  event first, add the event
      if ( !isStatusRunning() ) {
        StatusUpdateEvent sEvent = new StatusUpdateEvent(evt.getInstanceGUID(),
                                                         evt.getStateGUID(),
                                                         evt.getCode(),
                                                         StatusCode.COMPLETED);
        processStatusUpdateEvent(sEvent);
      }
      // A target state told to skip its target is marked SKIPPED as a whole and reports
      // STEP_SUCCEEDED instead of starting its next step.
      if (( this instanceof TargetStateImpl ) && evt.getCode().equals(ReasonCode.SKIP_TARGET) ) 
      {
        log(Level.CONFIG,"Skipping target state ");
        setStatus(StatusCode.SKIPPED);
        setReasonCode(evt.getCode());
        save();
        
        
        log(Level.CONFIG,"Firing setp complete event");

        ProcedureEvent newEvt = new StepCompletedEvent(getInstanceGUID(),
                                                       getGUID(),
                                                       ReasonCode.STEP_SUCCEEDED);
        super.processEvent(newEvt);
      }
      else {
        // Disabled steps are passed over by following the successor chain: with steps A, B, C and
        // B disabled, completing A gives B, and the loop moves on to C.
        StepImpl next = getNextStep(m_currentStepGUID);
        
        // if step is disabled, get the next step.
        while ( (next != null) && !next.isEnabled() ) {
          next = getNextStep(next.getGUID());
        }
        
        if ( next != null ) {
          log(Level.CONFIG," Executing next step.");
          executeStep(next);
        } else if ( getStatus() != StatusCode.PAUSED) {
          
          StatusCode newStatus = StatusCode.COMPLETED;
          // The container ends COMPLETED_WITH_ERROR instead of COMPLETED if any child completed
          // with error, skipped its target or continued on error.
          if ( isAnyChildCompletedWithError() ) {
            newStatus = StatusCode.COMPLETED_WITH_ERROR;
          } 

          if ( getParent() == null) {
            setStatus(newStatus,true);
          } else {
            setStatus(newStatus);
          }
          
          save();
          
          log(Level.CONFIG,"Completed state. Fire step complete event.");
          
          ProcedureEvent newEvt = new StepCompletedEvent(getInstanceGUID(),getGUID(),ReasonCode.STEP_SUCCEEDED);
          super.processEvent(newEvt);
        }
      }
      
    } catch (SQLException sqe) {
      log(Level.SEVERE,"Error Saving state",sqe);
      
      setStatus(StatusCode.FAILED);
      setReasonCode(ReasonCode.DATABASE_ERROR);
                
      ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                  getGUID(),
                                                  ReasonCode.DATABASE_ERROR);
      super.processEvent(newEvt);
    }
    
  }

  /**
   * Processes the events received by the 
   * @param evt  The event.
   */
  public void receiveEvent(ProcedureEvent evt)
  {
    log(Level.CONFIG,"Received Event: "+evt);
    // Events for another procedure instance, or any event while this instance GUID is null, are
    // dropped.
    if ( getInstanceGUID() != null && 
        ( getInstanceGUID().equals(evt.getInstanceGUID())))
    {
      // User actions are handled here first; other events go straight to the current child, which
      // applies its own checks.
      if ( evt instanceof UserActionEvent) {
        receiveUserActionEvent((UserActionEvent)evt);
      } else  if ( getCurrentState() != null ) {
        getCurrentState().receiveEvent(evt);
      } else {
        log(Level.CONFIG,"Current state null, discarding event: "+evt);
      }
    } else {
      log(Level.CONFIG,"Instance guid: "+getInstanceGUID() +
                       " doesnot match, discarding event: "+evt);
    }
  }

  /**
   * Processes a user action event
   * @param evt  The user event.
   */
  void receiveUserActionEvent(UserActionEvent evt) 
  {
    try {
      // Resume acts only on a PAUSED container; it goes back to RUNNING and then continues
      // according to the current child's status.
      if ( evt.getCode().equals(ReasonCode.USER_RESUME) ) {
        if ( getStatus().equals(StatusCode.PAUSED)  ) {

          setStatus(StatusCode.RUNNING);
          save();

          if ( getCurrentState() != null  && getCurrentState().getStatus().equals(StatusCode.PAUSED)) {
            // The event is readdressed to the current child so that child takes it as its own.
            evt.setStateGUID(getCurrentStateGUID());
            getCurrentState().receiveEvent(evt);
          }
          else if ( getCurrentState() != null  && getCurrentState().getStatus().equals(StatusCode.COMPLETED)) {
            // A child that completed while the container was paused never led to a new step,
            // because executeStep refuses to start one while PAUSED; replaying its completion now
            // moves on to the next step.
            ProcedureEvent newEvt = new StepCompletedEvent(getInstanceGUID(),
                                                           getCurrentStateGUID(),
                                                           ReasonCode.STEP_SUCCEEDED);
            processEvent(newEvt);
          } else if ( getCurrentState() != null  && getCurrentState().getStatus().equals(StatusCode.FAILED)) {
            // A child that failed while the container was paused has its failure replayed, so the
            // container takes on FAILED through the status-update path.
            StatusUpdateEvent newEvt = new StatusUpdateEvent(getInstanceGUID(),
                                                             getCurrentStateGUID(),
                                                             getCurrentState().getReasonCode(),
                                                             StatusCode.FAILED);
            processEvent(newEvt);
          }


        }
      }
      else if ( evt.getCode().equals(ReasonCode.USER_RETRY) && 
                evt.getStateGUID().equals(getGUID()))
      {
        // Retry applies only when addressed to this container; a FAILED container returns to
        // RUNNING with its reason code cleared, and the retry is forwarded to the current child
        // whatever the container's status.
        if ( getStatus().equals(StatusCode.FAILED)  ) {
          setStatus(StatusCode.RUNNING);       
          setReasonCode(null);
          save();
        }
        
        if ( getCurrentState() != null ) {
          evt.setStateGUID(getCurrentStateGUID());
          getCurrentState().receiveEvent(evt);
        }
      }
      else if ( evt.getCode().equals(ReasonCode.USER_ABORTED))
      {
        // Abort is ignored once the container is COMPLETED; otherwise it becomes ABORTED, which
        // also stops executeStep from starting more steps.
        if ( !getStatus().equals(StatusCode.COMPLETED))
        {

          if ( getParent() == null) {
            setStatus(StatusCode.ABORTED,true);
          } else {
            setStatus(StatusCode.ABORTED);
          }

          save();
          
          // send the event
          if ( getCurrentState() != null ) {
            evt.setStateGUID(getCurrentStateGUID());
            getCurrentState().receiveEvent(evt);
          }
        }
      }
      else if ( evt.getCode().equals(ReasonCode.USER_PAUSED))
      {
        // Pause is taken only from RUNNING or ACTION_REQUIRED; in any other status the event is
        // ignored and not forwarded.
        if ( getStatus().equals(StatusCode.RUNNING) ||  
             getStatus().equals(StatusCode.ACTION_REQUIRED) ) {
          
          if ( getParent() == null ){
            setStatus(StatusCode.PAUSED,true);
          } else {
            setStatus(StatusCode.PAUSED);
          }

          save();
          
          // send the event
          if ( getCurrentState() != null ) {
            evt.setStateGUID(getCurrentStateGUID());
            getCurrentState().receiveEvent(evt);
          }
        }
      }
      else if (getCurrentState() != null ) {
        // Other user actions reach the current child without their state GUID being rewritten.
        getCurrentState().receiveEvent(evt);
      } 
    } catch (SQLException sqe) {
      log(Level.SEVERE,"Error saving state",sqe);

      setStatus(StatusCode.FAILED);
      setReasonCode(ReasonCode.DATABASE_ERROR);
      ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                  getGUID(),
                                                  ReasonCode.DATABASE_ERROR);
      super.processEvent(newEvt);
    }
  }

  /**
   * returns the Next step given a StepDef Guid
   * @param guid Gets the next step to be executed
   */
  private StepImpl getNextStep(String guid) 
  {
    // No entry, including for the last step or a null GUID before any step ran, yields null,
    // meaning no further step; otherwise the step is fetched from the container by GUID.
    String next = (String) m_nextSteps.get(guid);
    if ( next != null ) {
      return (StepImpl) m_container.getChildElement(next);
    }
    
    return null;
  }

  /**
   * Executes the state by executing the first step
   */
  public void execute()
  {
    log(Level.CONFIG,"Executing ...");    
    try {
      // Starting over resets the child index, so the first child created gets 0.
      m_currentStateIndex = 0;

      if ( getParent() == null) {
        setStatus(StatusCode.RUNNING,true);
      } else {
        setStatus(StatusCode.RUNNING);
      }

      save();

      
      StepImpl execStep = null;
      // Only the first enabled step is started here; the steps after it are started by completion
      // events from their predecessors.
      Iterator steps = m_container.elements();
      while(steps.hasNext() ) {
        StepImpl step = (StepImpl)steps.next();
        if ( step.isEnabled() ) {
          execStep = step;
          executeStep(step);
          break;
        }
      }    
      
      
      // if no steps to execute, then set the state to completed.
      if ( execStep == null ) {
        log(Level.CONFIG,"No Step to complete, setting status to complete");

        if ( getParent() == null) {
          setStatus(StatusCode.COMPLETED,true);
        } else {
          setStatus(StatusCode.COMPLETED);
        }

        save();
        
        ProcedureEvent newEvt = new StepCompletedEvent(getInstanceGUID(),
                                                       getGUID(),
                                                       ReasonCode.STEP_SUCCEEDED);
        super.processEvent(newEvt);
      }
    } catch (SQLException se) {
      log(Level.SEVERE,"Error saving state.",se);
      
      setStatus(StatusCode.FAILED);
      setReasonCode(ReasonCode.DATABASE_ERROR);

      ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                  getGUID(),
                                                  ReasonCode.DATABASE_ERROR);
      super.processEvent(newEvt);
    }
  }

  /**
   * Executes a Step
   * @param step The step to be executed
   */
  protected void executeStep(StepImpl step)
  {
    // While ABORTED or PAUSED no new child is created; a paused container picks up later through
    // the USER_RESUME path, which replays the current child's completion.
    if ( getStatus() != null && 
         ( getStatus().equals(StatusCode.ABORTED) || 
          getStatus().equals(StatusCode.PAUSED))
         ) {
      log(Level.CONFIG,"Current Status: "+
          getStatus() +", not executing the next step");

      return;
    }
    
    try {
      log(Level.CONFIG,"Executing step: "+ step.getName());
      
      // Clone the execution context for the step
      ExecutionContextImpl exStateImpl = (ExecutionContextImpl) getExecutionContext().clone();
      // The step runs against a clone of this container's context, and the current step is set on
      // that clone.
      exStateImpl.setCurrentStep(step);

      // create a new child state and add it to the list.
      BaseStateImpl state = createStateImpl(step,this,exStateImpl);
      state.setIndex(m_currentStateIndex++);
      // The child is saved as SCHEDULED before it is registered and run.
      state.setStatus(StatusCode.SCHEDULED);
      state.save();

      // The child must be registered and made current before it runs, because processEvent accepts
      // its completion or failure events only when their state GUID matches the current state
      // GUID.
      addChildState(step.getGUID(),state);
      
      setCurrentState(state);
      setCurrentStateGUID(state.getGUID());

      save();      
      
      
      try {
        // Steps without a condition always run; a false condition marks the child SKIPPED and
        // feeds its completion straight into processEvent, which moves on to the next step.
        if ( step.hasCondition() &&
             !step.isConditionTrue(exStateImpl,state) ) {
          
          log(Level.CONFIG,"Condition evaluated to false. " +
              "Setting status to skipped for state: " + state);
          
          state.setStatus(StatusCode.SKIPPED);
          state.save();
          
          StepCompletedEvent stepEvent =
            new StepCompletedEvent(getInstanceGUID(),
                                   state.getGUID(),
                                   ReasonCode.STEP_SUCCEEDED);
          
          processEvent(stepEvent);
          
        } else {
          state.execute();
        }
      } catch (EvaluationException ee) {
        log(Level.CONFIG,"error evaluating condition",ee);
        
        state.setStatus(StatusCode.FAILED);
        state.save();
        
        ReasonCode rCode = null;
        // A parse error and an evaluation error choose different message keys; either way the
        // child is FAILED and its failure goes through processEvent, which turns it into a FAILED
        // status update.
        if (ee.getCause() instanceof ELParseException) {
           rCode = ReasonCode.createStepFailedReasonCode("PA_ERROR_PARSE_EXPR",new String[] { step.getCondition()},ee);
        } else {
           rCode = ReasonCode.createStepFailedReasonCode("PA_ERROR_EVAL_EXPR",new String[] { step.getCondition()},ee);
        }
        setReasonCode(rCode);
                
        ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                    state.getGUID(),
                                                    rCode);
        processEvent(newEvt);            
      }
    } catch (SQLException sqe) {
      log(Level.SEVERE,"Error saving state.",sqe);
      
      setStatus(StatusCode.FAILED);
      setReasonCode(ReasonCode.DATABASE_ERROR);
                
      ProcedureEvent newEvt = new StepFailedEvent(getInstanceGUID(),
                                                  getGUID(),
                                                  ReasonCode.DATABASE_ERROR);
      super.processEvent(newEvt);
    }
  }

  /**
   * Add a child state to the container
   * @param stepGuid   The guid of the stepdef 
   * @param state      The state to be added
   */
  public void addChildState(String stepGuid, BaseStateImpl state)
  {
    addStepStateMapping(stepGuid,state);
    m_childStates.add(state);
    // Recording the step GUID here is what lets processStepCompletedEvent find the step that
    // follows the one just started.
    m_currentStepGUID = stepGuid;
  }

  /**
   * Builds a map of the next steps from the current step
   */
  protected Map buildNextSteps()
  {
    // Steps A, B, C give {A→B, B→C}, and an empty container gives an empty map; disabled steps are
    // kept and are skipped at lookup time.
    Map nextSteps = new HashMap();
    StepImpl lastStep = null;
    Iterator i = m_container.elements();
    while (i.hasNext()) {
      StepImpl step = (StepImpl)i.next();
      if ( lastStep != null ) {
        nextSteps.put(lastStep.getGUID(),step.getGUID());
      }
      lastStep = step;
    }
    return nextSteps;
  }

  /**
   * Returns the fraction of the procedure completed
   * @return The fraction of the procedure completed
   */
  public double getFractionCompleted() 
  {
    if ( getStatus() !=null && 
         getStatus().equals(StatusCode.COMPLETED)){
      // A COMPLETED container counts as fully done, whatever its children report.
      return 1;
    }


    int totalNumSteps = 0;
    Iterator steps = m_container.elements();
    while(steps.hasNext() ) {
      StepImpl step = (StepImpl)steps.next();
      if ( step.isEnabled() ) {
        totalNumSteps++;
      }
    }

    // Only enabled steps count toward the total; with none enabled the fraction is 0, which also
    // avoids dividing by zero.
    if ( totalNumSteps == 0 ) 
      return 0;


    // Each child gets an equal share; phases and nested containers add their share scaled by their
    // own fraction, and other children add it only when COMPLETED. With 4 enabled steps, two
    // completed plain children and a nested container at 0.5 give 0.25 + 0.25 + 0.125 = 0.625.
    double fraction  = 1.0/(double)totalNumSteps;
    double completed = 0;

    Iterator states = elements();
    
    while ( states.hasNext()) {
      BaseStateImpl state = (BaseStateImpl) states.next();
      if ( state instanceof PhaseStateImpl ) {

        PhaseStateImpl phaseState = (PhaseStateImpl)state;
        completed += fraction *  phaseState.getFractionCompleted();

      } else if ( state instanceof ContainerStateImpl ) {
        
        ContainerStateImpl containerState = (ContainerStateImpl)state;
        completed += fraction * containerState.getFractionCompleted();
      } 
      else {
        if ( state.getStatus()== StatusCode.COMPLETED) {
          completed += fraction  * 1.0 ; 
        }
      }
    }

    return completed;

  }

  /**
   * Returns true is any of the child step completed with error or skip  target
   * @return  true is any child completed with error or skip target reason code.
   */
  protected boolean isAnyChildCompletedWithError() 
  {
    // Returns at the first child that completed with error or carries the SKIP_TARGET or
    // CONTINUE_ON_ERROR reason code; null entries are skipped.
    if ( m_childStates == null ) {
      return false;
    }
    
    for( int i=0; i < m_childStates.size(); i++  ) {
      BaseStateImpl child = (BaseStateImpl) m_childStates.get(i);
      
      if ( child != null ) {
        if ( StatusCode.COMPLETED_WITH_ERROR.equals(child.getStatus())) {
          return true;
        }
        // if a skip target occurred in the  child.
        // we want to have a completed with error.
        if ( ReasonCode.SKIP_TARGET.equals(child.getReasonCode())) {
          return true;
        }
        
        if ( ReasonCode.CONTINUE_ON_ERROR.equals(child.getReasonCode())) {
          return true;
        }
      }
    }

    return false;
  }

  protected void save (boolean saveRuntimeData) throws java.sql.SQLException 
  {
    // All persistence of this state goes through the PAFDataSource instance, with saveRuntimeData
    // passed through unchanged.
    PAFDataSource.instance().saveState(this,saveRuntimeData);
  }

}
