/*
 * Open activity subclass adding no members beyond an empty companion object.
 */
package sg.bigo.mobile.android.flutter.terra.container

import sg.bigo.kyiv.FLBAppCompatActivity

open class TerraAppCompatActivity : FLBAppCompatActivity() {
    companion object
}
