/*
 * Orders Router routes by the natural string order of their path.
 */
package sg.bigo.kyiv.bridge2;

import java.util.Comparator;

final class RouteComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Router.Route r1 = (Router.Route) o1;
		Router.Route r2 = (Router.Route) o2;
		return r1.path.compareTo(r2.path);
	}
}
