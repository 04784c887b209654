package com.valneZa.epaper

import stubserver.ContentServer
import java.nio.file.Paths

/** The stub content server, started once per test JVM; the app finds it through `epaper.server.url`. */
object StubServer {
    val url: String by lazy {
        System.getProperty("epaper.server.url") ?: ContentServer.start(Paths.get("stubs/data")).url()
            .also { System.setProperty("epaper.server.url", it) }
    }
}
