package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/** Messages of the streams tablespace replication pages. */
public class TTSMsg extends ListResourceBundle
{
  private static final Object[][] CONTENTS =
  {
    {"IS_SELF_CONT", "The selected tablespaces are self-contained."}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
