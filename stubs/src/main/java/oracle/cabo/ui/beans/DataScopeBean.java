/*
 * Stand-in for the UI framework's (oracle.cabo) data scope: a container whose children
 * are rendered against the current data (in a table: the current row).
 */
package oracle.cabo.ui.beans;

public class DataScopeBean extends BaseWebBean
{
}
