/*
 * Builds one-phase procedures from StepImpl trees, starts ProcedureInstance objects on them, and
 * drives the container states with job status changes, user action events and step completion
 * events. It then checks child statuses, container and instance statuses, reason codes and
 * completed fractions. The JDBC properties are set once, and a new PAFDepot.AutoPAFContext is
 * installed before each test.
 */
package oracle.sysman.pp.paf.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Iterator;

import oracle.sysman.pp.paf.api.ProcedureManager;
import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.impl.PAFDepot;
import oracle.sysman.pp.paf.impl.ProcedureImpl;
import oracle.sysman.pp.paf.impl.StepImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The container's branches, on procedures run against the repository stand-in. */
public class ContainerStateImplTest
{
  /**
   * Counts instances across all tests and is never reset, so each run gets a distinct GUID I1, I2
   * and so on.
   */
  private static int s_instances;

  @BeforeClass
  public static void repository()
  {
    System.setProperty("stub.jdbc.data", "src/test/resources/paf/engine.txt");
    System.setProperty("stub.jdbc.log", "target/paf-engine-test.log");
  }

  @Before
  public void context()
  {
    ProcedureManager.instance().setPAFContext(new PAFDepot.AutoPAFContext());
  }

  private static StepImpl step(String name, String type, String condition, boolean enabled, StepImpl[] steps)
  {
    // The GUID is the name with -guid appended; a null steps array adds no children.
    StepImpl s = new StepImpl(name + "-guid", name, type, condition, enabled);
    for (int i = 0; steps != null && i < steps.length; i++)
      s.addStep(steps[i]);
    return s;
  }

  private static StepImpl job(String name)
  {
    return step(name, "JOB", null, true, null);
  }

  /** Starts an instance of a procedure of the one phase given, with runtime data os=linux. */
  private static ProcedureInstance run(StepImpl phase) throws Exception
  {
    // os=linux in the runtime data is what the step conditions are evaluated against.
    ProcedureImpl proc = new ProcedureImpl("P", "Test", "1");
    proc.addStep(phase);
    RuntimeDataImpl data = new RuntimeDataImpl("RD");
    data.getVariables().put("os", "linux");
    // The pre-increment gives I1 for the first instance.
    ProcedureInstance inst = new ProcedureInstance("I" + ++s_instances, "test", "P", "RD",
                                                   PAFDepot.instance().getOmsGUID(), StatusCode.SCHEDULED);
    inst.start(proc, data);
    return inst;
  }

  private static ContainerStateImpl phase(ProcedureInstance inst)
  {
    // The cast holds because the current state of the root is the phase container after start.
    return (ContainerStateImpl) inst.getProcedureState().getCurrentState();
  }

  private static String children(ContainerStateImpl c)
  {
    StringBuilder b = new StringBuilder();
    for (Iterator i = c.elements(); i.hasNext();)
    {
      BaseStateImpl s = (BaseStateImpl) i.next();
      // Only child states created so far are listed, so steps not yet reached, and disabled ones,
      // do not appear.
      b.append(s.getStep().getName()).append('=').append(s.getStatus()).append(' ');
    }
    return b.toString().trim();
  }

  private static void act(ProcedureInstance inst, String stateGUID, ReasonCode action) throws Exception
  {
    // The event carries the instance GUID, the optional state GUID and the action.
    inst.receiveEvent(new UserActionEvent(inst.getGUID(), stateGUID, action));
  }

  @Test
  public void runsEnabledStepsInOrderSkippingFalseConditionsAndCompletes() throws Exception
  {
    // B's condition is false for os=linux, so B is skipped; C is disabled and gets no state; A and
    // D run.
    ProcedureInstance inst = run(step("PH", StepImpl.PHASE, null, true, new StepImpl[] {
      job("A"), step("B", "JOB", "${os == \"windows\"}", true, null), step("C", "JOB", null, false, null), job("D")}));
    ContainerStateImpl phase = phase(inst);
    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_SUCCEEDED);
    assertEquals("A=COMPLETED B=SKIPPED D=RUNNING", children(phase));
    // A, B and D count as three steps and only A is completed, giving 1/3; the skipped B adds
    // nothing.
    assertEquals(1.0 / 3, inst.getProcedureState().getFractionCompleted(), 1e-9);

    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_SUCCEEDED);
    assertSame(StatusCode.COMPLETED, phase.getStatus());
    assertSame(StatusCode.COMPLETED, inst.getStatus());
    assertEquals(1.0, inst.getProcedureState().getFractionCompleted(), 0);
  }

  @Test
  public void conditionErrorsFailTheStepAndItsContainers() throws Exception
  {
    // An unparsable condition fails the step, sets PA_ERROR_PARSE_EXPR on the phase and fails the
    // instance; one that parses but names an unknown variable fails with PA_ERROR_EVAL_EXPR.
    ProcedureInstance inst = run(step("PH", StepImpl.PHASE, null, true, new StepImpl[] {
      step("X", "JOB", "${os ==}", true, null)}));
    assertEquals("X=FAILED", children(phase(inst)));
    assertEquals("PA_ERROR_PARSE_EXPR", phase(inst).getReasonCode().getKey());
    assertSame(StatusCode.FAILED, inst.getStatus());

    inst = run(step("PH", StepImpl.PHASE, null, true, new StepImpl[] {step("Y", "JOB", "${nosuch.value}", true, null)}));
    assertEquals("PA_ERROR_EVAL_EXPR", phase(inst).getReasonCode().getKey());
    assertSame(StatusCode.FAILED, phase(inst).getStatus());
  }

  @Test
  public void pauseResumeRetryAndAbort() throws Exception
  {
    ProcedureInstance inst = run(step("PH", StepImpl.PHASE, null, true, new StepImpl[] {job("A"), job("B")}));
    ProcedureStateImpl root = inst.getProcedureState();
    ContainerStateImpl phase = phase(inst);
    // Pausing while A runs lets A finish but starts no further step, and the phase and root go to
    // PAUSED.
    act(inst, null, ReasonCode.USER_PAUSED);
    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_SUCCEEDED);
    assertEquals("A=COMPLETED", children(phase));
    assertSame(StatusCode.PAUSED, phase.getStatus());
    assertSame(StatusCode.PAUSED, root.getStatus());

    // Resume starts B.
    act(inst, null, ReasonCode.USER_RESUME);
    assertEquals("A=COMPLETED B=RUNNING", children(phase));
    assertSame(StatusCode.RUNNING, root.getStatus());

    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_FAILED);
    assertSame(StatusCode.FAILED, phase.getStatus());
    assertSame(StatusCode.FAILED, root.getStatus());
    // Retry on the root GUID restarts the failed B and clears the phase's reason code.
    act(inst, root.getGUID(), ReasonCode.USER_RETRY);
    assertEquals("A=COMPLETED B=RUNNING", children(phase));
    assertSame(StatusCode.RUNNING, phase.getStatus());
    assertNull(phase.getReasonCode());

    // After abort, B's later success and a pause request do not change the result: B ends ABORTED
    // and so does the root.
    act(inst, null, ReasonCode.USER_ABORTED);
    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_SUCCEEDED);
    act(inst, null, ReasonCode.USER_PAUSED);
    assertEquals("A=COMPLETED B=ABORTED", children(phase));
    assertSame(StatusCode.ABORTED, root.getStatus());
  }

  @Test
  public void aDatabaseErrorFailsTheContainer() throws Exception
  {
    ProcedureInstance inst = run(step("Broken", StepImpl.PHASE, null, true, new StepImpl[] {job("A")}));
    // The phase named Broken meets a database error before any child state exists, so it lists no
    // children, fails with DATABASE_ERROR and fails the instance.
    assertEquals("", children(phase(inst)));
    assertSame(ReasonCode.DATABASE_ERROR, phase(inst).getReasonCode());
    assertSame(StatusCode.FAILED, phase(inst).getStatus());
    assertSame(StatusCode.FAILED, inst.getStatus());
  }

  @Test
  public void aSkippedTargetIsSkippedWholeAndItsContainerCompletesWithError() throws Exception
  {
    ProcedureInstance inst = run(step("PH", StepImpl.PHASE, null, true, new StepImpl[] {
      step("T", StepImpl.TARGET, null, true, new StepImpl[] {job("A"), job("B")}), job("C")}));
    ContainerStateImpl phase = phase(inst);
    ContainerStateImpl target = (ContainerStateImpl) phase.getCurrentState();
    // A SKIP_TARGET event whose GUID is not the target's current state is ignored.
    target.processEvent(new StepCompletedEvent(inst.getGUID(), "other", ReasonCode.SKIP_TARGET));
    assertEquals("A=RUNNING", children(target));

    // For the current state the whole target is skipped: A keeps its RUNNING entry, B never
    // starts, and the phase moves on to C. Finishing C completes the phase, and so the instance,
    // with COMPLETED_WITH_ERROR.
    target.processEvent(new StepCompletedEvent(inst.getGUID(), target.getCurrentStateGUID(), ReasonCode.SKIP_TARGET));
    assertEquals("A=RUNNING", children(target));
    assertEquals("T=SKIPPED C=RUNNING", children(phase));
    phase.getCurrentState().jobStatusChanged(BaseStateImpl.JOB_SUCCEEDED);
    assertSame(StatusCode.COMPLETED_WITH_ERROR, phase.getStatus());
    assertSame(StatusCode.COMPLETED_WITH_ERROR, inst.getStatus());
  }
}
