/*
 * Models one step of a procedure with its GUID, name, type, enabled flag, optional condition and
 * ordered child steps, and decides whether the condition holds. isConditionTrue builds a fresh EL
 * context, binds every runtime variable of the execution context into it, parses the condition
 * expecting a Boolean and evaluates it. Any EL parse or evaluation error is rethrown as
 * EvaluationException.
 */
package oracle.sysman.pp.paf.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;
import javax.el.ValueExpression;

import oracle.sysman.pp.paf.api.ContainerElement;
import oracle.sysman.pp.paf.engine.el.EvaluationException;
import oracle.sysman.pp.paf.engine.el.parser.ELParseException;
import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;
import oracle.sysman.pp.paf.engine.impl.ExecutionContextImpl;

/**
 * A step of a procedure: a job step, or a phase (or target) holding further steps. A step may
 * be disabled, and may have a condition, an expression-language expression such as
 * ${os == 'linux'} over the instance's runtime variables; the step runs only when it is true.
 */
public class StepImpl implements ContainerElement
{
  /**
   * Values getType can be compared with; the constructor does not check the type against them.
   */
  public static final String PHASE = "PHASE";
  public static final String TARGET = "TARGET";

  /**
   * One factory is shared by all steps and all evaluations; each evaluation still gets its own
   * context.
   */
  private static final ExpressionFactory FACTORY = ExpressionFactory.newInstance();

  private final String m_guid;
  private final String m_name;
  private final String m_type;
  private final String m_condition;
  private final boolean m_enabled;
  private final List m_steps = new ArrayList();

  public StepImpl(String guid, String name, String type, String condition, boolean enabled)
  {
    m_guid = guid;
    m_name = name;
    m_type = type;
    m_condition = condition;
    m_enabled = enabled;
  }

  public String getGUID()
  {
    return m_guid;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  /**
   * Null, empty and whitespace-only conditions all count as no condition; isConditionTrue itself
   * does not check this.
   */
  public boolean hasCondition()
  {
    return m_condition != null && m_condition.trim().length() > 0;
  }

  public String getCondition()
  {
    return m_condition;
  }

  public void addStep(StepImpl step)
  {
    m_steps.add(step);
  }

  public Iterator elements()
  {
    return m_steps.iterator();
  }

  public Object getChildElement(String guid)
  {
    // Searches direct children only, through the same first-match GUID scan that ProcedureImpl
    // uses.
    return ProcedureImpl.find(m_steps, guid);
  }

  /** Evaluates the condition with the runtime variables of the context. */
  public boolean isConditionTrue(ExecutionContextImpl ctx, BaseStateImpl state) throws EvaluationException
  {
    // A new context per call means variables bound for one evaluation never leak into another.
    StandardELContext el = new StandardELContext(FACTORY);
    // Without runtime data no variables are bound, so a condition that names one has nothing to
    // resolve it to.
    if (ctx.getRuntimeData() != null)
      for (Iterator i = ctx.getRuntimeData().getVariables().entrySet().iterator(); i.hasNext();)
      {
        Map.Entry e = (Map.Entry) i.next();
        // Each variable becomes a constant expression under its map key, so with os mapped to
        // linux, ${os == 'linux'} evaluates to true.
        el.getVariableMapper().setVariable((String) e.getKey(),
                                           FACTORY.createValueExpression(e.getValue(), Object.class));
      }
    ValueExpression expr;
    try
    {
      // Parsing happens here; a syntax error is wrapped twice, as ELParseException inside
      // EvaluationException, with the condition text.
      expr = FACTORY.createValueExpression(el, m_condition, Boolean.class);
    }
    catch (ELException e)
    {
      throw new EvaluationException(m_condition, new ELParseException(e.getMessage(), e));
    }
    try
    {
      // The expected type Boolean makes EL coerce the result, for example the string true becomes
      // true; failures here keep the original ELException as the cause.
      return ((Boolean) expr.getValue(el)).booleanValue();
    }
    catch (ELException e)
    {
      throw new EvaluationException(m_condition, e);
    }
  }
}
