package oracle.sysman.emo.rac;

import java.util.List;

/**
 * The hosts to pick for the summary (top) chart: rows [host, latest, average, maximum,
 * host URL].
 */
public class RacTopChartInstsDS extends RacBaseDataSource
{
  public RacTopChartInstsDS(List rows)
  {
    super(rows);
  }
}
