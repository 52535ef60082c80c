package oracle.sysman.pp.paf.engine.impl;

import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * The state of the steps run for one target; a step that skips the target skips it whole.
 */
public class TargetStateImpl extends ContainerStateImpl
{
  public TargetStateImpl(StepImpl target, BaseStateImpl parent)
  {
    super(target, parent);
  }
}
