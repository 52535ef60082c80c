package oracle.sysman.pp.paf.api;

/**
 * Entry point of the procedure framework; holds the PAFContext each thread runs in.
 */
public class ProcedureManager
{
  private static final ProcedureManager s_instance = new ProcedureManager();

  private final ThreadLocal m_context = new ThreadLocal();

  public static ProcedureManager instance()
  {
    return s_instance;
  }

  /** The current thread's context, or null. */
  public PAFContext getPAFContext()
  {
    return (PAFContext) m_context.get();
  }

  public void setPAFContext(PAFContext ctx)
  {
    m_context.set(ctx);
  }
}
