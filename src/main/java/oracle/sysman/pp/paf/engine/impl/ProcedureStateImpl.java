package oracle.sysman.pp.paf.engine.impl;

import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * The root state of an instance: runs the procedure's top-level steps.
 */
public class ProcedureStateImpl extends ContainerStateImpl
{
  public ProcedureStateImpl(ProcedureImpl proc, ProcedureInstance instance, ExecutionContextImpl ctx)
  {
    m_instance = instance;
    initialize(proc, null);
    setExecutionContext(ctx);
  }
}
