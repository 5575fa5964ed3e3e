/*
 * Empty callback type for reports, declaring no methods.
 */
package sg.bigo.mobile.android.aab.y;

@SuppressWarnings("unused")
public interface ReportCallback {
}
