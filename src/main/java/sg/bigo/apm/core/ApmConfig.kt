/*
 * Declares ApmConfig, a class with no members, constructor parameters or behavior of its own.
 */
package sg.bigo.apm.core

class ApmConfig
