/*
 * Runs AdManager's configuration sync against AdManagerStubServer on a loopback port, serving game
 * files written into a temporary folder. syncConfigurations wires AdManager with Retrofit clients
 * aimed at that port, a request for the given game with user id 42 and the tag Sale, a
 * SharedPreferences store and a one-banner default, and returns the SyncAdManagerConfigurations
 * the tests query. Lookups are expected to answer from the stored configuration until a fetch
 * lands, after which the fetched one replaces it and is stored. The default applies when nothing
 * is stored and the game is unknown, and the ttl decides when the next fetch runs, keeping the
 * last good configuration if that fetch fails. A latch gate holds requests inside the server so a
 * test can look before the response arrives.
 */
package com.drabenex.ads.manager.config

import admanager.AdManagerStubServer
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.manager.AdManagerRetrofitFactory
import com.drabenex.ads.manager.AdManagerRetrofitFactoryV2
import com.drabenex.ads.manager.ApsDfpTagSupplier
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.TagSupplier
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.SimpleStoreAdManagerConfiguration
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @get:Rule
    val data = TemporaryFolder()

    /**
     * Incremented only once the gate lets a request through; tests poll it to know a fetch reached
     * the server.
     */
    private val requests = AtomicInteger()
    private var lastQuery: String? = null
    /**
     * A count of zero lets every request pass at once; a test installs a count of one to hold
     * requests until it counts down.
     */
    private var gate = CountDownLatch(0)
    private val servers = mutableListOf<HttpServer>()

    private val serverInter = AdSpaceConfiguration("inter", "dfp", "remote-inter", "interstitial")
    private val serverRule = CappingRule(setOf("inter"), setOf("inter", "video"), 2, 600)
    private val storedInter = AdSpaceConfiguration("inter", "test", "stored-inter", "interstitial")
    private val defaultBanner = AdSpaceConfiguration("banner", "test", "default-banner", "banner")

    @After
    fun stopServers() {
        // Opening the gate first lets any handler still waiting on it finish instead of staying
        // blocked after the test.
        gate.countDown()
        servers.forEach { it.stop(0) }
    }

    /** The stub server's handler on a local port, counting requests and held while the gate is closed. */
    private fun startServer(): Int {
        // A new handler per server. It reads <root>/<gameId>.json on every request, so deleting
        // the file makes later fetches get 404.
        val handler = AdManagerStubServer(data.root.toPath())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            gate.await()
            requests.incrementAndGet()
            lastQuery = exchange.requestURI.query
            handler.handle(exchange)
        }
        server.start()
        servers += server
        return server.address.port
    }

    /**
     * The inter space here equals serverInter, and the rule matches serverRule with amount 2 and
     * reset period 600.
     */
    private fun writeGame(gameId: String, ttlSeconds: Int) = File(data.root, "$gameId.json").writeText(
        """{"ttl": $ttlSeconds,
            "spaces": [{"name": "inter", "server": "dfp", "id": "remote-inter", "type": "interstitial"},
                       {"name": "video", "server": "dfp", "id": "remote-video", "type": "rewarded"}],
            "capping_rules": [{"triggers": ["inter"], "targets": ["inter", "video"], "amount": 2, "reset_period": 600}]}"""
    )

    /**
     * Each call makes a new store on the same preferences file, so a put through one store is read
     * by the next.
     */
    private fun store() = SimpleStoreAdManagerConfiguration(
        Gson(),
        SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("ad_manager_configuration", 0))
    )

    /** Wired as UnityAdapter wires it, with the host supplier pointed at the local server. */
    private fun syncConfigurations(port: Int, gameId: String): SyncAdManagerConfigurations {
        val hostSupplier = object : HostSupplier {
            override val host = "http://127.0.0.1:$port/"
        }
        val tagSupplier = ApsDfpTagSupplier(object : TagSupplier {
            override val tags = setOf("Sale")
        })
        val interceptor = Interceptor { it.proceed(it.request()) }
        return AdManager().apply {
            configure(
                adManagerRetrofitClient = AdManagerRetrofitFactory.createClient(
                    AdManagerRetrofitClient::class.java, interceptor, hostSupplier
                ),
                adManagerV2RetrofitClient = AdManagerRetrofitFactoryV2.createClient(
                    AdManagerV2RetrofitClient::class.java, interceptor, hostSupplier
                ),
                requestConfigurationProvider = {
                    AdManagerRequestConfiguration(gameId, 42L, tagSupplier.tags, false)
                },
                localAdManagerConfiguration = store(),
                defaultAdManagerConfiguration = { AdManagerConfiguration(60L, listOf(defaultBanner)) }
            )
        }.createSyncAdManagerConfiguration()
    }

    /**
     * Returns the last value read, so on timeout the caller's assertEquals reports what was
     * actually there.
     */
    private fun <T> eventually(read: () -> T, expected: T): T {
        val end = System.currentTimeMillis() + 5000
        var value = read()
        while (value != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            value = read()
        }
        return value
    }

    @Test
    fun fetchedConfigurationAnswersLookupsAndIsStoredForTheNextStart() {
        writeGame("g1", 300)
        store().put(AdManagerConfiguration(60_000L, listOf(storedInter)))
        gate = CountDownLatch(1)
        val port = startServer()

        val sync = syncConfigurations(port, "g1")
        // The fetch is held at the gate, so this answer can only come from the stored
        // configuration.
        assertEquals(storedInter, sync.findBy("inter", AdSpaceType.FULLSCREEN))

        gate.countDown()
        assertEquals(serverInter, eventually({ sync.findBy("inter", AdSpaceType.FULLSCREEN) }, serverInter))
        assertNull(sync.findBy("inter", AdSpaceType.EMBEDDED))
        assertEquals(listOf(serverRule), sync.findAll())
        // User id 42 and tablet false come from the request configuration; the tags are
        // lowercased, with aps_dfp after sale.
        assertEquals("user_id=42&is_tablet=false&tags=sale,aps_dfp", lastQuery)

        gate = CountDownLatch(1)
        // With the gate closed again, this sync cannot have fetched yet, so its answers must come
        // from what the first sync stored.
        val restarted = syncConfigurations(port, "g1")
        assertEquals(serverInter, restarted.findBy("inter", AdSpaceType.FULLSCREEN))
        assertEquals(listOf(serverRule), restarted.findAll())
    }

    @Test
    fun unknownGameFallsBackToStoredElseDefaultConfiguration() {
        val port = startServer()

        val sync = syncConfigurations(port, "unknown")
        assertEquals(defaultBanner, eventually({ sync.findBy("banner", AdSpaceType.EMBEDDED) }, defaultBanner))
        // The 404 for the unknown game leaves the store empty.
        assertNull(store().get())

        store().put(AdManagerConfiguration(60_000L, listOf(storedInter)))
        val withStored = syncConfigurations(port, "unknown")
        // Waits for the second request, then sleeps so its 404 is handled before the lookups.
        assertEquals(2, eventually({ requests.get() }, 2))
        Thread.sleep(200)
        assertEquals(storedInter, withStored.findBy("inter", AdSpaceType.FULLSCREEN))
        // The stored configuration is in use rather than the default, so the default banner is not
        // found.
        assertNull(withStored.findBy("banner", AdSpaceType.EMBEDDED))
    }

    @Test
    fun ttlDecidesTheNextFetchAndAFailingServerKeepsTheLastGoodConfiguration() {
        // A ttl of 1 second makes the fetched configuration due for refresh about a second after
        // it lands.
        writeGame("g1", 1)
        val port = startServer()
        val sync = syncConfigurations(port, "g1")
        assertEquals(serverInter, eventually({ sync.findBy("inter", AdSpaceType.FULLSCREEN) }, serverInter))
        val fetchedAt = System.currentTimeMillis()

        sync.findAll()
        Thread.sleep(200)
        sync.findAll()
        assertEquals(1, requests.get())

        File(data.root, "g1.json").delete()
        // Sleeps until 1.1 s after the fetch was seen, just past the 1 s ttl. For example, if 300
        // ms have already passed, it sleeps 800 ms; maxOf keeps an overdue wait at zero.
        Thread.sleep(maxOf(0L, fetchedAt + 1100 - System.currentTimeMillis()))
        // This lookup past the ttl starts a new fetch, which gets 404 now that the file is gone.
        sync.findAll()
        assertEquals(2, eventually({ requests.get() }, 2))
        Thread.sleep(200)
        assertEquals(serverInter, sync.findBy("inter", AdSpaceType.FULLSCREEN))
        assertEquals(listOf(serverRule), sync.findAll())
    }
}
