/*
 * Lets an object report the route name it is registered under.
 */
package sg.bigo.kyiv;

public interface RouteNamed {
	String getRouteName();
}
