/*
 * Runs a command by starting an sh process and writing the command and an exit line to its stdin.
 * It then collects stdout and stderr as text and packs them with the exit status into a
 * ShareTarget. Every failure is swallowed: the result then carries exit code -1 and whatever
 * output was gathered, or null messages if the failure came before the buffers were created.
 */
package com.ralsavo.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * Shell 命令执行器
 * 用于通过 sh 执行 shell 命令
 */
object ShellExecutor {
    private val LINE_SEPARATOR = System.getProperty("line.separator")

    /**
     * 执行 shell 命令
     * @param command 要执行的命令
     * @return 执行结果，包含退出码、成功信息和错误信息
     */
    fun execute(command: String): ShareTarget {
        return executeCommands(arrayOf(command))
    }

    private fun executeCommands(commands: Array<String>): ShareTarget {
        var os: DataOutputStream? = null
        var suc: BufferedReader? = null
        var err: BufferedReader? = null
        // Stays -1 when an exception is thrown before waitFor returns.
        var exitcode = -1
        var sucMsg: StringBuilder? = null
        var errMsg: StringBuilder? = null
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("sh")
            os = DataOutputStream(process!!.outputStream)

            // Only commands[0] is written to the shell.
            os.write(commands[0].toByteArray())
            os.writeBytes(LINE_SEPARATOR)
            os.flush()

            // The trailing exit makes sh terminate after the command, which ends both output
            // streams so the read loops below finish.
            os.writeBytes("exit" + LINE_SEPARATOR)
            os.flush()

            sucMsg = StringBuilder()
            errMsg = StringBuilder()

            suc = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
            err = BufferedReader(InputStreamReader(process.errorStream, "UTF-8"))
            // stderr is read on its own thread while stdout is read here, so neither pipe fills
            // up before the shell exits.
            val errReader: BufferedReader = err
            val errOut: StringBuilder = errMsg
            val errThread = Thread {
                try {
                    var e = errReader.readLine()
                    while (e != null) {
                        errOut.append(e)
                        e = errReader.readLine()
                        if (e != null) {
                            errOut.append(LINE_SEPARATOR)
                        }
                    }
                } catch (ex: IOException) {
                }
            }
            errThread.start()
            var s = suc.readLine()
            // Separators go between lines only: output lines a and b become a + separator + b,
            // with no trailing separator.
            while (s != null) {
                sucMsg.append(s)
                s = suc.readLine()
                if (s != null) {
                    sucMsg.append(LINE_SEPARATOR)
                }
            }
            // Joining before waitFor ensures errMsg is complete when the result is built.
            errThread.join()

            exitcode = process.waitFor()
        } catch (e: Exception) {
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
            }

            try {
                suc?.close()
            } catch (e: IOException) {
            }

            try {
                err?.close()
            } catch (e: IOException) {
            }

            // Runs after a normal exit as well and also stops a shell left running after a
            // failure.
            process?.destroy()
        }

        return ShareTarget(exitcode, sucMsg?.toString(), errMsg?.toString())
    }
}
