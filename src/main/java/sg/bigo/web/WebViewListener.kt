/*
 * Declares the listener type that WebViewReporter stores; it has no members.
 */
package sg.bigo.web

interface WebViewListener {

}
