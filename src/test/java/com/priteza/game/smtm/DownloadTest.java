package com.priteza.game.smtm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Downloads answered through FinishDownload, from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Includes 0 and 0xFF, so the Base64 round trip must keep bytes that are not text.
     */
    private static final byte[] BYTES = {0, 1, 2, (byte) 0xFF, 'a'};
    /**
     * Contains quotes, a pair of backslashes and a newline, and each of these needs escaping
     * inside a JSON string.
     */
    private static final String QUOTED = "{\"name\": \"C:\\\\games\"}\n<p>ok</p>";
    /**
     * A hundred bytes encode to 136 Base64 characters, past the 76 at which Android's DEFAULT flag
     * inserts a line break.
     */
    private static final byte[] LONG = new byte[100];

    private HttpServer server;
    private String base;
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.equals("/text") ? "hello".getBytes("UTF-8")
                        : path.equals("/quoted") ? QUOTED.getBytes("UTF-8") : path.equals("/long") ? LONG : BYTES;
                // /missing answers 404 but still sends the five BYTES as its body.
                int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
                // The content length is sent up front as the body's length.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause();
        server.stop(0);
    }

    @Test
    public void stringBytesAndFileAreAnswered() throws Exception {
        main.httpGetString(base + "/text");
        // The count passed to Unity.await grows by one with each fetch, and get picks this fetch's
        // answer by position.
        assertEquals("{\"statusCode\":200,\"content\":\"hello\"}", Unity.await("FinishDownload", 1).get(0));

        main.httpGetBytes(base + "/bytes");
        JSONObject bytes = new JSONObject(Unity.await("FinishDownload", 2).get(1));
        assertEquals(200, bytes.getInt("statusCode"));
        assertArrayEquals(BYTES, Base64.decode(bytes.getString("bytes"), Base64.DEFAULT));

        File file = new File(main.getFilesDir(), "data.bin");
        // The file is first filled with old, so matching BYTES afterwards shows the download
        // replaced its contents rather than appending to them.
        Files.write(file.toPath(), "old".getBytes("UTF-8"));
        main.httpGetFile(base + "/bytes", file.getPath());
        // A file answer carries only the status code, with no content.
        assertEquals("{\"statusCode\":200}", Unity.await("FinishDownload", 3).get(2));
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
    }

    /** Unity's JSON parser is strict: quotes, backslashes and line breaks must come escaped. */
    private static JsonObject strict(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setStrictness(Strictness.STRICT);
        // Strict mode rejects raw line breaks and unescaped quotes or backslashes that lenient
        // parsing would accept.
        return JsonParser.parseReader(reader).getAsJsonObject();
    }

    @Test
    public void quotedTextAndLongBytesStayValidJson() throws Exception {
        main.httpGetString(base + "/quoted");
        // QUOTED must come back unchanged after strict parsing of the answer.
        assertEquals(QUOTED, strict(Unity.await("FinishDownload", 1).get(0)).get("content").getAsString());

        main.httpGetBytes(base + "/long");
        JsonObject bytes = strict(Unity.await("FinishDownload", 2).get(1));
        assertArrayEquals(LONG, Base64.decode(bytes.get("bytes").getAsString(), Base64.DEFAULT));
    }

    @Test
    public void failedFetchesAndWritesAnswerMinusOne() throws Exception {
        main.httpGetString(base + "/missing");
        main.httpGetBytes("http://127.0.0.1:1/none");
        main.httpGetFile(base + "/missing", new File(main.getFilesDir(), "x").getPath());
        // The fetch succeeds here, but the write fails because the folder does not exist.
        main.httpGetFile(base + "/bytes", new File(main.getFilesDir(), "no-such-folder/x").getPath());
        // All four failures, including the 404, answer only statusCode -1, so the real HTTP status
        // is not passed through.
        for (String text : Unity.await("FinishDownload", 4)) {
            assertEquals("{\"statusCode\":-1}", text);
        }
    }
}
