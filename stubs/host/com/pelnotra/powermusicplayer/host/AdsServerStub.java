package com.pelnotra.powermusicplayer.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ads server: on 127.0.0.1, it answers every POST with the ads JSON it was
 * given ({"status_code", "msg", "info": [{app_id, app_name, app_package_name, app_send,
 * app_icon, app_created}]}), counts the requests and
 * keeps the last one's body.
 */
public class AdsServerStub {
    final HttpServer server;
    public volatile String answer;
    public volatile int requests;
    public volatile String lastRequest;

    public AdsServerStub(String answer) throws IOException {
        this.answer = answer;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests++;
            byte[] body = this.answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/get_app_data";
    }

    public void stop() {
        server.stop(0);
    }
}
