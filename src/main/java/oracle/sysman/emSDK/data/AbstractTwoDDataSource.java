package oracle.sysman.emSDK.data;

import java.util.Locale;

/**
 * The data of a two-dimensional (rows and columns) table of a page, shown in the user's
 * locale. Subclasses hold the rows; this base gives the locale and the column defaults:
 * column type 0 (plain text) and sorting status 0 (not sortable).
 */
public abstract class AbstractTwoDDataSource
{
  private Locale m_locale = Locale.getDefault();

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** The type of the column's values; 0 = plain text. */
  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  /** 0 = not sortable, 1 = sortable, 2 = sorted ascending, 3 = sorted descending. */
  public int getColumnSortingStatus(int columnIndex)
  {
    return 0;
  }
}
