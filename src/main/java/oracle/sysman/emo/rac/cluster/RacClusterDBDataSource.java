package oracle.sysman.emo.rac.cluster;

import java.util.List;

import oracle.sysman.emo.rac.RacBaseDataSource;

/**
 * The cluster's databases: rows [name, status, "critical:warning" alerts,
 * "critical:warning:informational" policy violations, compliance, version].
 */
public class RacClusterDBDataSource extends RacBaseDataSource
{
  public RacClusterDBDataSource(List rows)
  {
    super(rows);
  }
}
