/*
 * Stand-in for the UI framework's (oracle.cabo) node: any piece of a page that the
 * framework renders. Here the plain view shows a node through its public getters.
 */
package oracle.cabo.ui;

public interface UINode
{
}
