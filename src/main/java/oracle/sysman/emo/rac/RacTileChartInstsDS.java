package oracle.sysman.emo.rac;

import java.util.List;

/**
 * The hosts of the tile charts, in the order the user gives them: rows [host, move up
 * icon, move down icon, latest, average, maximum, host URL, move up URL, move down URL, 0].
 */
public class RacTileChartInstsDS extends RacBaseDataSource
{
  public RacTileChartInstsDS(List rows)
  {
    super(rows);
  }

  /** Moves the host's row one place up (customizeTileChartMoveUp) or down; no move past an end. */
  public void reorder(String host, String event)
  {
    for (int i = 0; i < getRowCount(); i++)
    {
      if (host.equals(getDataAt(i, 0)))
      {
        int j = "customizeTileChartMoveUp".equals(event) ? i - 1 : i + 1;
        if (j >= 0 && j < getRowCount())
          m_rows.set(i, m_rows.set(j, m_rows.get(i)));
        return;
      }
    }
  }
}
