/*
 * Stand-in for the UI framework's (oracle.cabo) layout bean of this name: it holds
 * its children in order.
 */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

public class StackLayoutBean extends BaseWebBean
{
}
