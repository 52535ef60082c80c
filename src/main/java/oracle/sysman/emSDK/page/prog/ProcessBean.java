package oracle.sysman.emSDK.page.prog;

/**
 * The state of a long-running process that a progress page follows.
 */
public class ProcessBean
{
}
