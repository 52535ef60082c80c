package oracle.sysman.emo.perf.metric.eng;

/**
 * An agent did not deliver a metric's values in time; the caller may ask again.
 */
public class MetricCollectorTimeoutException extends Exception
{
  public MetricCollectorTimeoutException(String message)
  {
    super(message);
  }
}
