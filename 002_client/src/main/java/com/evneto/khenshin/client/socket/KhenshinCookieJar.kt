package com.evneto.khenshin.client.socket

import com.evneto.khenshin.client.util.Logger

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in memory only, so they are lost when the jar is discarded. Duplicates are
 * collapsed by WrappedCookie's name, domain, path, secure and hostOnly signature.
 */
class KhenshinCookieJar : CookieJar {
    private val cache: MutableSet<WrappedCookie> = HashSet()

    // Calls can come from several OkHttp threads at once, so the cache is used under this lock.
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { saveCookie(url, it) }
        Logger.e("COOKIEJAR", "SAVE COOKIES $cookies")
    }

    //Removes existing cookies that share name and url
    private fun saveCookie(url: HttpUrl, cookie: Cookie) {
        // Iterates explicitly so remove() can drop entries during the loop without a
        // ConcurrentModificationException.
        with(cache.iterator()) {
            forEach {
                val cachedCookie = it.cookie
                // Matching uses the response url rather than the new cookie's domain and path, so
                // one response can evict several same-named cookies.
                if (cachedCookie.name == cookie.name && cachedCookie.matches(url)) {
                    Logger.e("COOKIEJAR", "REMOVING OLD COOKIE $cachedCookie. WILL BE REPLACED")
                    remove()
                }
            }
        }
        // Adding after removal lets the new cookie replace an equal one rather than be ignored by
        // the set.
        cache.add(WrappedCookie(cookie))
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val result: MutableList<Cookie> = ArrayList<Cookie>()

        with(cache.iterator()) {
            forEach {
                val cookie = it.cookie
                //Cookie no longer needed
                if (isCookieExpired(cookie)) {
                    // Expired cookies are purged lazily, only when a request is being loaded.
                    remove()
                }
                //Valid Cookie
                else if (cookie.matches(url)) {
                    result.add(cookie)
                }
            }
        }

        Logger.e("COOKIEJAR", "LOAD COOKIES $result")
        return result
    }

    companion object {
        private fun isCookieExpired(cookie: Cookie): Boolean {
            // expiresAt is epoch milliseconds, so it is compared against currentTimeMillis;
            // session cookies carry a far-future value and are never purged here.
            return cookie.expiresAt < System.currentTimeMillis()
        }
    }

    private class WrappedCookie(val cookie: Cookie) {
        //Unique signature of a cookie is made by name, domain, path, secure and hostOnly
        override fun equals(other: Any?): Boolean {
            if (other !is WrappedCookie) return false

            return other.cookie.name == cookie.name
                    && other.cookie.domain == cookie.domain
                    && other.cookie.path == cookie.path
                    && other.cookie.secure == cookie.secure
                    && other.cookie.hostOnly == cookie.hostOnly
        }

        /**
         * Hashes the same five fields equals compares, keeping the HashSet lookups consistent.
         */
        override fun hashCode(): Int {
            var hash = 17

            hash = 31 * hash + cookie.name.hashCode()
            hash = 31 * hash + cookie.domain.hashCode()
            hash = 31 * hash + cookie.path.hashCode()

            hash = 31 * hash + if (cookie.secure) 0 else 1
            hash = 31 * hash + if (cookie.hostOnly) 0 else 1

            return hash
        }
    }
}
