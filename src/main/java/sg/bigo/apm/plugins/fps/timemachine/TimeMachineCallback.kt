/*
 * Phase hooks invoked by TimeMachine runnables and by activity resume and pause.
 */
package sg.bigo.apm.plugins.fps.timemachine

internal interface TimeMachineCallback {
  /**
   * 第一次进入方法时脉冲, 进入下次停止时间
   */
  fun onStart()

  /**
   * 停止方法是进入下次开始时间
   */
  fun onStop()
}
