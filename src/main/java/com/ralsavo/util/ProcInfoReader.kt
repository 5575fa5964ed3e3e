package com.ralsavo.util

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * 读取进程信息
 */
object ProcInfoReader {
    /**
     * Reads the primaryCpuAbi field by reflection. On any failure the exception text is returned
     * in place of a value, so callers cannot tell an error from an ABI. The result is null only
     * when the field itself is null.
     */
    fun readPrimaryCpuAbi(context: Context): String? {
        try {
            return context.applicationInfo.javaClass.getField("primaryCpuAbi").let {
                it.get(context.applicationInfo) as String?
            }
        } catch (e: Exception) {
            e.toString().let {
                return it
            }
        }
    }

    /**
     * cat /proc/$pid/limits
     *
     * Limit                     Soft Limit           Hard Limit           Units
     * Max cpu time              unlimited            unlimited            seconds
     * Max file size             unlimited            unlimited            bytes
     * Max data size             unlimited            unlimited            bytes
     * Max stack size            8388608              unlimited            bytes
     * Max core file size        0                    unlimited            bytes
     * Max resident set          unlimited            unlimited            bytes
     * Max processes             63395                63395                processes
     * Max open files            65536                65536                files // 最多打开文件数65536
     * Max locked memory         67108864             67108864             bytes
     * Max address space         unlimited            unlimited            bytes
     * Max file locks            unlimited            unlimited            locks
     * Max pending signals       63395                63395                signals
     * Max msgqueue size         819200               819200               bytes
     * Max nice priority         23                   23
     * Max realtime priority     20                   20
     * Max realtime timeout      unlimited            unlimited            us
     *
     */
    fun readMaxOpenFiles(): String? {
        try {
            // Returns everything after the label, e.g. "65536   65536   files" (soft limit, hard
            // limit, units). Returns null if the line is absent and the exception text on failure.
            BufferedReader(FileReader("/proc/${android.os.Process.myPid()}/limits")).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    if (line.startsWith("Max open files")) {
                        return line.removePrefix("Max open files").trim()
                    }

                    line = reader.readLine()
                }

                return null
            }

        } catch (e: Exception) {
            return e.toString()
        }
    }

    /**
     * cat /proc/pid/status
     *
     * Umask:	0077
     * State:	S (sleeping)
     * Tgid:	1600
     * Ngid:	0
     * Pid:	1600
     * PPid:	781
     * TracerPid:	0
     * Uid:	10214	10214	10214	10214
     * Gid:	10214	10214	10214	10214
     * FDSize:	64  // 最大文件描述个数64（不准确，因为Android/oat/中包含odex/vdex）
     * Groups:	1028 3003 3005 9997 20214 50214
     * NStgid:	1600
     * NSpid:	1600
     * NSpgid:	1600
     * NSsid:	1600
     * VmPeak:	  971536 kB
     * VmSize:	  970512 kB
     * VmLck:	       0 kB
     * VmPin:	       0 kB
     * VmHWM:	   11400 kB
     * VmRSS:	   11400 kB
     * RssAnon:	    3764 kB
     * RssFile:	    7540 kB
     * RssShmem:	     96 kB
     * VmData:	  945228 kB
     * VmStk:	       0 kB
     * VmExe:	       0 kB
     * VmLib:	   15788 kB
     * VmPTE:	     216 kB
     * VmPMD:	      12 kB
     * VmSwap:	       0 kB
     * HugetlbPages:	       0 kB
     * CoreDumping:	0
     * THP_enabled:	1
     * Threads:	30
     * SigQ:	0/31784
     * SigPnd:	0000000000000000
     * ShdPnd:	0000000000000000
     * SigBlk:	0000000000001204
     * SigIgn:	0000000000000006
     * SigCgt:	0000004f65793efc
     * CapInh:	0000000000000000
     * CapPrm:	0000000000000000
     * CapEff:	0000000000000000
     * CapBnd:	fffffffeffffffff
     * CapAmb:	0000000000000000
     * Seccomp:	2
     * Cpus_allowed:	3f
     * Cpus_allowed_list:	0-5
     * voluntary_ctxt_switches:	5312  // 自愿休眠次数
     * nonvoluntary_ctxt_switches:	26   // 不自愿休眠次数（可能是调度器太过繁忙）
     *
     */
    fun readProcessStatus(): ProcessStatus {
        // Each value keeps its unit, e.g. "971536 kB", and stays null when its line is missing.
        // Once a read fails, error is set and any fields read before the failure are kept.
        var threadNum: String? = null
        var vmPeak: String? = null
        var vmSize: String? = null

        var error: String? = null
        try {
            BufferedReader(FileReader("/proc/${android.os.Process.myPid()}/status")).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // Each line can match only one prefix. If a label repeats, the last occurrence
                    // wins.
                    if (line.startsWith("Threads:")) {
                        threadNum = line.removePrefix("Threads:").trim()
                    } else if (line.startsWith("VmPeak:")) {
                        vmPeak = line.removePrefix("VmPeak:").trim()
                    } else if (line.startsWith("VmSize:")) {
                        vmSize = line.removePrefix("VmSize:").trim()
                    }

                    line = reader.readLine()
                }
            }
        } catch (e: Exception) {
            error = e.toString()
        }

        return ProcessStatus(threadNum, vmPeak, vmSize, error)
    }

    /**
     * cat /proc/pid/fd
     */
    fun countOpenFiles(): String {
        try {
            // The early returns exit countOpenFiles itself. list() yields null when the directory
            // cannot be read, and that becomes the literal "null".
            return File("/proc/${android.os.Process.myPid()}/fd").list()?.let {
                return it.size.toString()
            } ?: kotlin.run {
                return "null"
            }
        } catch (e: Exception) {
            return e.toString()
        }
    }
}
