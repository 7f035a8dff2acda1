/*
 * Starts a Node server process for one scenario file and reads its port and public key from the
 * first line it prints. A background thread then queues each further JSON line. Tests build
 * KhenshinOptions through options(), take client messages in print order with clientMessage, and
 * close it to stop the process.
 */
package com.evneto.khenshin.client

import org.json.JSONObject
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Runs the stand-in Khenshin server (stubs/khenshin-server) on a free local port with a scenario,
 * and collects the client messages that it prints.
 */
class StandIn(scenario: String) : AutoCloseable {
    private val process: Process
    private val lines = LinkedBlockingQueue<JSONObject>()
    val url: String
    val publicKey: String

    init {
        val server = File("../stubs/khenshin-server/server.js").absoluteFile
        // An absolute path is used as given; otherwise the server's own scenarios folder wins when
        // it has the file, and the module's test resources are the fallback.
        val file = File(scenario).takeIf { it.isAbsolute } ?: File(server.parentFile, "scenarios/$scenario").takeIf { it.exists() }
            ?: File("src/test/resources/scenarios/$scenario").absoluteFile
        // Port 0 lets the server pick a free port; its errors go to the test's stderr.
        process = ProcessBuilder("node", server.path, "--port", "0", "--scenario", file.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val reader = process.inputStream.bufferedReader()
        val first = JSONObject(reader.readLine() ?: error("stand-in did not start"))
        url = "http://127.0.0.1:${first.getInt("port")}"
        publicKey = first.getString("publicKey")
        // A daemon thread keeps draining stdout so the server can't block on a full pipe; lines
        // that aren't JSON are dropped.
        Thread {
            reader.forEachLine { line -> runCatching { lines.put(JSONObject(line)) } }
        }.apply { isDaemon = true }.start()
    }

    /** The next client message of this type that the stand-in printed. */
    fun clientMessage(type: String, seconds: Long = 30): JSONObject {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            // Lines that don't match are discarded here, so a later call can't see them.
            val line = lines.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (line.optString("event") == "client" && line.optString("type") == type) {
                return line.getJSONObject("message")
            }
        }
        error("no $type from the client in $seconds s")
    }

    fun options(): KhenshinOptions.Builder =
        KhenshinOptions.Builder().serverUrl(url).serverPublicKey(publicKey)

    override fun close() {
        process.destroy()
    }
}
