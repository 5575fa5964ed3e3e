/*
 * Listener type passed to WebKitReport and WebLoadReporter; it declares no methods.
 */
package sg.bigo.web.report;

public interface ReportCallback {
}
