package com.pelvitia.app

import com.pelvitia.stubs.ApiStubServer

/**
 * The API stand-in (stubs/) on a free port of this machine, for tests: start() points the app at it
 * through the "pelvitia.apiBaseUrl" setting that PelviTiaApplication reads. Call it before the
 * application is made (a @BeforeClass); stop() takes the server down, start() brings it back on
 * the same port with its data.
 */
object TestBackend {
    private val server = ApiStubServer(0)
    private var running = false

    fun start() {
        if (!running) server.start()
        running = true
        System.setProperty("pelvitia.apiBaseUrl", "http://127.0.0.1:${server.port}/")
    }

    fun stop() {
        if (running) server.stop()
        running = false
    }
}
