package oracle.sysman.pp.paf.engine.impl;

import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * What a state runs with: the instance's runtime data and the step being run. Each step runs
 * on its own clone.
 */
public class ExecutionContextImpl implements Cloneable
{
  private final RuntimeDataImpl m_runtimeData;
  private StepImpl m_currentStep;

  public ExecutionContextImpl(RuntimeDataImpl runtimeData)
  {
    m_runtimeData = runtimeData;
  }

  public RuntimeDataImpl getRuntimeData()
  {
    return m_runtimeData;
  }

  public void setCurrentStep(StepImpl step)
  {
    m_currentStep = step;
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
