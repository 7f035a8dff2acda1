/*
 * Runs 3000 saves and 3000 loads on one KhenshinCookieJar from two threads at once. It then checks
 * that the jar holds exactly one cookie for each of the five names, so a save replaces a cookie of
 * the same name.
 */
package com.evneto.khenshin.client.socket

import androidx.test.ext.junit.runners.AndroidJUnit4
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class KhenshinCookieJarTest {
    @Test
    fun requestsThatSaveAndLoadAtOnceKeepOneCookieEachName() {
        val jar = KhenshinCookieJar()
        val url = "https://khenshin.example/socket.io/".toHttpUrl()
        val names = (1..5).map { "c$it" }
        val pool = Executors.newFixedThreadPool(2)
        // it % 5 cycles through c1 to c5; save 7, for example, sets c3=7.
        val save = pool.submit { repeat(3000) { jar.saveFromResponse(url, listOf(Cookie.parse(url, "${names[it % 5]}=$it")!!)) } }
        val load = pool.submit { repeat(3000) { jar.loadForRequest(url) } }
        // get rethrows any exception from the task, so a failure under contention fails the test.
        save.get(60, TimeUnit.SECONDS)
        load.get(60, TimeUnit.SECONDS)
        pool.shutdown()
        assertEquals(names, jar.loadForRequest(url).map { it.name }.sorted())
    }
}
