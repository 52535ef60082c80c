package oracle.sysman.pp.paf.engine.impl;

import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * The state of a phase: runs the phase's steps in order.
 */
public class PhaseStateImpl extends ContainerStateImpl
{
  public PhaseStateImpl(StepImpl phase, BaseStateImpl parent)
  {
    super(phase, parent);
  }
}
