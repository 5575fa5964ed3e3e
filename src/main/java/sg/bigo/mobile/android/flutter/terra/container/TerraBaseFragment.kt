/*
 * Abstract fragment base that adds no members of its own.
 */
package sg.bigo.mobile.android.flutter.terra.container

import sg.bigo.kyiv.FLBBaseFragment

abstract class TerraBaseFragment : FLBBaseFragment()
