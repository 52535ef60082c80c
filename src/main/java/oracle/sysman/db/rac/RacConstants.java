package oracle.sysman.db.rac;

/**
 * Constants of the cluster and cluster database pages.
 */
public class RacConstants
{
  /** How many hosts or instances a summary chart shows by default. */
  public static final int DEFAULT_NUM = 4;
}
