/*
 * Base for Terra modules; onInit is an optional hook that does nothing by default.
 */
package sg.bigo.mobile.android.flutter.terra

abstract class TerraModule {
    open fun onInit(){}
}
