/*
 * Stand-in for the UI framework's (oracle.cabo) table formats.
 */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;

public class TableStyle
{
  /** The format of a table whose rows alternate their background. */
  public static DataObject getRowBandingFormat()
  {
    return new DictionaryData("tableBanding", "rowBanding");
  }
}
