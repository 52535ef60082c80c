package oracle.sysman.pp.paf.engine.impl;

import java.util.Arrays;

/**
 * Why a state or event has its status: a message key, its arguments and the error behind it.
 * Two reason codes are equal when their keys are.
 */
public class ReasonCode
{
  public static final ReasonCode STEP_SUCCEEDED = new ReasonCode("STEP_SUCCEEDED");
  public static final ReasonCode DATABASE_ERROR = new ReasonCode("DATABASE_ERROR");
  public static final ReasonCode SKIP_TARGET = new ReasonCode("SKIP_TARGET");
  public static final ReasonCode CONTINUE_ON_ERROR = new ReasonCode("CONTINUE_ON_ERROR");
  public static final ReasonCode USER_PAUSED = new ReasonCode("USER_PAUSED");
  public static final ReasonCode USER_RESUME = new ReasonCode("USER_RESUME");
  public static final ReasonCode USER_RETRY = new ReasonCode("USER_RETRY");
  public static final ReasonCode USER_ABORTED = new ReasonCode("USER_ABORTED");

  private final String m_key;
  private final String[] m_args;
  private final Throwable m_cause;

  private ReasonCode(String key)
  {
    this(key, null, null);
  }

  private ReasonCode(String key, String[] args, Throwable cause)
  {
    m_key = key;
    m_args = args;
    m_cause = cause;
  }

  /** A failed step's reason: the message key with its arguments and the error. */
  public static ReasonCode createStepFailedReasonCode(String key, String[] args, Throwable t)
  {
    return new ReasonCode(key, args, t);
  }

  public String getKey()
  {
    return m_key;
  }

  public boolean equals(Object o)
  {
    return o instanceof ReasonCode && ((ReasonCode) o).m_key.equals(m_key);
  }

  public int hashCode()
  {
    return m_key.hashCode();
  }

  public String toString()
  {
    return m_args == null ? m_key : m_key + Arrays.asList(m_args);
  }
}
