package oracle.sysman.emo.util.rec;

/**
 * The constants shared by the classes that write Recovery Manager (RMAN) scripts.
 */
public interface RmanConstants
{
}
