/*
 * Holds the memory monitor's settings as process-wide mutable statics, plus a Builder that fills
 * them in one pass. The plugin's start() runs a caller block on a fresh Builder, calls
 * applyToConfig, and only then reads enabled and dumpHeapEnabled from the object. The storage
 * threshold default comes from a lazily computed top-level value.
 */
package sg.bigo.apm.plugins.memoryinfo.config

object MemoryInfoConfig {
   /**
    * 总开关
    */
   @JvmStatic
   var enabled: Boolean = false
   /**
    * 定时内存采样间隔：默认5分钟
    */
   @JvmStatic
   var scanIntervalMs: Long = 5 * 60_000L
   /**
    * 达到临界值dump间隔：默认30分钟
    */
   @JvmStatic
   var dumpIntervalMs: Long = 30 * 60_000L
   /**
    * 内存采样超超时时间：默认5秒
    */
   @JvmStatic
   var checkTimeoutMs: Long = 5_000L
   /**
    * 内存临界值比例：默认0.85
    */
   @JvmStatic
   var memoryThresholdRatio: Double = 0.85
   /**
    * fd临界值：默认300
    */
   @JvmStatic
   var fdThreshold: Int = 300
   /**
    * 线程临界值：默认800
    */
   @JvmStatic
   var threadThreshold: Int = 800
   /**
    * 线程泄露检查间隔：默认5分钟
    */
   @JvmStatic
   var leakCheckIntervalMs: Long = 5 * 60_000L
   /**
    * hprof 临界内存 默认是Java Heap Max * 0.85
    */
   @JvmStatic
   var dumpHeapRatio: Double = 0.85
   /**
    * dump存储大小阈值 默认：Java Heap Max不小于500MB时取2Gb和2倍的Java Heap Max的最大值，否则1Gb
    */
   @JvmStatic
   var dumpHeapStorageThreshold: Long = DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD

   /**
    * 清理时间
    */
   @JvmStatic
   var expiryMs = 60 * 60_000L

   /**
    * 内存常规上报的间隔
    */
   @JvmStatic
   var timingIntervalMs = 30 * 1_000L

   /**
    * hprof开关
    */
   @JvmStatic
   var dumpHeapEnabled: Boolean = false

   /// 配置构建器，通过 applyToConfig 写回 MemoryInfoConfig
   class Builder {
      /**
       * 总开关
       */
      var enabled: Boolean = false

      /**
       * 定时内存采样间隔：默认5分钟
       */
      private var scanIntervalMs: Long = 5 * 60_000L

      /**
       * 达到临界值dump间隔：默认30分钟
       */
      private var dumpIntervalMs: Long = 30 * 60_000L

      /** 内存采样超超时时间：默认5秒
       */
      private var checkTimeoutMs: Long = 5_000L

      /**
       * 内存临界值比例：默认0.85
       */
      private var memoryThresholdRatio: Double = 0.85

      /**
       * fd临界值：默认300
       */
      private var fdThreshold: Int = 300

      /**
       * 线程临界值：默认800
       */
      private var threadThreshold: Int = 800

      /**
       * 线程泄露检查间隔：默认5分钟
       */
      private var leakCheckIntervalMs: Long = 5 * 60_000L

      /**
       * hprof 临界内存 默认是Java Heap Max * 0.85
       */
      private var dumpHeapRatio: Double = 0.85

      /**
       * dump存储大小阈值 默认：Java Heap Max不小于500MB时取2Gb和2倍的Java Heap Max的最大值，否则1Gb
       */
      private var dumpHeapStorageThreshold: Long = DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD

      /**
       * 清理时间
       */
      private var expiryMs: Long = 60 * 60_000L

      /**
       * 内存常规上报的间隔
       */
      private var timingIntervalMs: Long = 30 * 1_000L

      /**
       * hprof开关
       */
      var dumpHeapEnabled: Boolean = false

      /**
       * Copies the Builder field by field, so a read made during the copy can mix old and new
       * values. Outside the Builder only enabled and dumpHeapEnabled are writable, and nothing
       * inside changes the private fields. The other settings are therefore always written with
       * the Builder's defaults.
       */
      fun applyToConfig() {
         MemoryInfoConfig.enabled = enabled
         MemoryInfoConfig.scanIntervalMs = scanIntervalMs
         MemoryInfoConfig.dumpIntervalMs = dumpIntervalMs
         MemoryInfoConfig.checkTimeoutMs = checkTimeoutMs
         MemoryInfoConfig.memoryThresholdRatio = memoryThresholdRatio
         MemoryInfoConfig.fdThreshold = fdThreshold
         MemoryInfoConfig.threadThreshold = threadThreshold
         MemoryInfoConfig.leakCheckIntervalMs = leakCheckIntervalMs
         // Heap dumping needs both switches: enabled=false with dumpHeapEnabled=true stores false,
         // so turning off the master switch also turns off hprof.
         MemoryInfoConfig.dumpHeapEnabled = enabled && dumpHeapEnabled
         MemoryInfoConfig.dumpHeapRatio = dumpHeapRatio
         // The lazy default is computed once per process, so the Builder and the object both see
         // the same number.
         MemoryInfoConfig.dumpHeapStorageThreshold = dumpHeapStorageThreshold
         MemoryInfoConfig.expiryMs = expiryMs
         MemoryInfoConfig.timingIntervalMs = timingIntervalMs
      }
   }

}
