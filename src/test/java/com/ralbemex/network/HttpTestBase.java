/*
 * Base for tests that run a request thread against a real loopback HTTP server and inspect what
 * the thread posted. startServer resets the database, binds the server to a free port, records its
 * base URL, and builds a main-looper Handler that copies every message into messages. Subclasses
 * set status, reply and hold before calling run. run starts the thread, waits for it, then idles
 * the main looper so the posted messages are delivered.
 */
package com.ralbemex.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbemex.dao.DbReset;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a loopback HTTP server answering a fixed reply, and a Handler recording messages. */
public abstract class HttpTestBase {
    protected Context app;
    protected HttpServer server;
    protected String base;
    /**
     * These four fields pass between the test thread and the server's handler thread, hence
     * volatile.
     */
    protected volatile int status = 200;
    protected volatile String reply = "";
    protected volatile String lastBody;
    protected volatile CountDownLatch hold;
    protected final List<Message> messages = new ArrayList<Message>();
    protected Handler handler;

    @Before
    public void startServer() throws Exception {
        DbReset.reset();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before any wait, so lastBody is already set while hold blocks the
            // answer.
            lastBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            if (hold != null) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = reply.getBytes(UTF_8);
            // A length of -1 sends no body; passing 0 would mean chunked transfer instead.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the looper recycles the original message once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void stopServer() throws Exception {
        // Stops at once and resets the database again, so no state carries into the next test.
        server.stop(0);
        DbReset.reset();
    }

    /** Runs the request to its end and returns what it posted to the Handler. */
    protected List<Message> run(Thread request) throws InterruptedException {
        // messages is one shared list, so each run clears it and the returned list changes on the
        // next run.
        messages.clear();
        request.start();
        request.join(10000);
        // Fails the test if the thread has not ended within 10 seconds.
        assertFalse("request still running", request.isAlive());
        // Messages posted from the request thread wait in the main looper's queue until it is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }
}
