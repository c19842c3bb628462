/*
 * Checks HttpHandler.makeServiceCall against a local endpoint: one test serves a fixed JSON body
 * from an in-process HttpServer and expects that body back, the other targets a port with no
 * listener and expects null.
 */
package com.quaritec.aansim.FirebaseRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    @Test
    public void givesTheServedBody() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/Home/GetAll_Tour/1", exchange -> {
            byte[] body = "[{\"Image_Url\":\"a.png\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/Home/GetAll_Tour/1";
            assertEquals("[{\"Image_Url\":\"a.png\"}]", new HttpHandler().makeServiceCall(url).trim());
        } finally {
            // stop(0) returns without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void givesNullWhenNothingAnswers() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that was free and now has no
        // listener, so the connection should be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(new HttpHandler().makeServiceCall("http://127.0.0.1:" + port + "/api/Home/GetAll_Tour/1"));
    }
}
