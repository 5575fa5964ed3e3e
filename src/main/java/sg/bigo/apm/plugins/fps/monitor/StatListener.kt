/*
 * Receives each FPSStat that FpsCalculator.buildStat produces when a phase ends.
 */
package sg.bigo.apm.plugins.fps.monitor

import sg.bigo.apm.plugins.fps.FPSStat

interface StatListener {
  fun onStatReady(stat: FPSStat)
}
