/*
 * Declares a Terra API interface that has no members of its own.
 */
package sg.bigo.mobile.android.flutter.terra.api

interface TerraApi
