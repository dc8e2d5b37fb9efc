/*
 * Stand-in for the voice-agent server that VoiceAgent.connection.VAConnection posts to
 * (POST <REQUESTURL_FORMAT with the instance id>VA_01 ... VA_08, <VoiceAgent> XML both ways).
 * It cannot recognise speech: it reads the request (command, text, POI id, screen id) and answers
 * the screen the request asks for from its own data (VaContents), keeping per-session state
 * (screen history for BACK, the browsing history VA_07 deletes from and VA_08 shows).
 * Its address is the setting REQUESTURL_FORMAT in assets/voice_agent.properties (localhost).
 */
package vaserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small HTTP server answering the VA_0n requests. */
public final class VaServer {

    /** Retries the client is told to make on result code 200, and the wait between them [s]. */
    public static final int RETRY_COUNT = 3;
    public static final int RETRY_INTERVAL = 1;

    private final HttpServer mServer;
    private final Map<String, VaSession> mSessions = new HashMap<String, VaSession>();
    private final AtomicInteger mSessionSeq = new AtomicInteger();
    /** Every request name received, in order (VA_01, VA_02, ...). */
    private final List<String> mReceived = new ArrayList<String>();

    /** Requests still to be answered "busy" (result code 200). */
    private int mBusyCount;
    /** Result code forced on the next request (0 = none), e.g. maintenance 1000. */
    private int mNextResultCode;
    /** HTTP status forced on the next request (0 = none). */
    private int mNextHttpStatus;

    private final String mUrlFormat;
    /** The app, whose genre icons (drawables) the server hands out as list and detail icons. */
    private final Context mContext;

    private VaServer(Context context, String urlFormat) throws IOException {
        mContext = context;
        VaXml.sTime = 0;
        URL url = new URL(String.format(urlFormat, "none"));
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        } catch (java.net.BindException e) {
            // The set port is taken (e.g. another build on this machine): any free port.
            server = HttpServer.create(new InetSocketAddress(url.getHost(), 0), 0);
        }
        mServer = server;
        mUrlFormat = urlFormat.replace(":" + url.getPort() + "/", ":" + server.getAddress().getPort() + "/");
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    /**
     * Starts the server on the port of the app's setting REQUESTURL_FORMAT
     * (assets/voice_agent.properties), or on a free port when that one is taken; urlFormat() then
     * gives the address to set.
     */
    public static VaServer start(Context context) throws IOException {
        Properties prop = new Properties();
        InputStream in = context.getAssets().open("voice_agent.properties");
        try {
            prop.load(in);
        } finally {
            in.close();
        }
        return new VaServer(context.getApplicationContext(), prop.getProperty("REQUESTURL_FORMAT"));
    }

    /** The request URL format this server answers (the setting, with the port actually bound). */
    public String urlFormat() {
        return mUrlFormat;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The next {@code count} requests are answered with result code 200 (still processing). */
    public synchronized void setBusy(int count) {
        mBusyCount = count;
    }

    /** The next request is answered with this result code (e.g. 1000 in maintenance). */
    public synchronized void setNextResultCode(int resultCode) {
        mNextResultCode = resultCode;
    }

    /** The next request is answered with this HTTP status and no body. */
    public synchronized void setNextHttpStatus(int status) {
        mNextHttpStatus = status;
    }

    /** The server's clock reads this time [ms] from now on. */
    public void setTime(long millis) {
        VaXml.sTime = millis;
    }

    /** Names of the requests received so far. */
    public synchronized List<String> received() {
        return new ArrayList<String>(mReceived);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ICON_PATH)) {
            answerIcon(exchange, path.substring(ICON_PATH.length()));
            return;
        }
        String body = readAll(exchange.getRequestBody());
        Matcher m = Pattern.compile("(VA_0\\d)$").matcher(path);
        String name = m.find() ? m.group(1) : "";
        int status = 200;
        String xml;
        synchronized (this) {
            mReceived.add(name);
            if (mNextHttpStatus != 0) {
                status = mNextHttpStatus;
                mNextHttpStatus = 0;
                xml = null;
            } else if (!"POST".equals(exchange.getRequestMethod()) || name.length() == 0) {
                status = 404;
                xml = null;
            } else if (mBusyCount > 0) {
                mBusyCount--;
                xml = VaXml.resultOnly(200, "");
            } else if (mNextResultCode != 0) {
                xml = VaXml.resultOnly(mNextResultCode, "ただいまメンテナンス中です。");
                mNextResultCode = 0;
            } else {
                xml = handle(name, new VaRequest(body));
            }
        }
        byte[] out = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** GET <host>/VoiceAgent/icon/<drawable name>: a genre icon (PNG). */
    private static final String ICON_PATH = "/VoiceAgent/icon/";

    private void answerIcon(HttpExchange exchange, String name) throws IOException {
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        byte[] png = new byte[0];
        if (id != 0) {
            InputStream in = mContext.getResources().openRawResource(id);
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bo.write(buf, 0, n);
                }
                png = bo.toByteArray();
            } finally {
                in.close();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png.length > 0 ? 200 : 404, png.length > 0 ? png.length : -1);
        OutputStream os = exchange.getResponseBody();
        os.write(png);
        os.close();
    }

    private String iconBase() {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + ICON_PATH;
    }

    private String handle(String name, VaRequest req) {
        if ("VA_01".equals(name)) {
            if (req.saml.length() == 0) {
                return VaXml.resultOnly(100, "認証に失敗しました。");
            }
            String id = String.valueOf(mSessionSeq.incrementAndGet());
            VaSession session = new VaSession("S" + id, "I" + id, req.memberId, iconBase());
            mSessions.put(session.sessionId, session);
            return VaXml.va01(session, RETRY_COUNT, RETRY_INTERVAL);
        }
        VaSession session = mSessions.get(req.sessionId);
        if (session == null) {
            // Unknown session (no VA_01 before): the client must start over.
            return VaXml.resultOnly(203, "最初から操作をお願いします。");
        }
        if ("VA_02".equals(name)) {
            return session.receive(req);
        } else if ("VA_03".equals(name)) {
            return session.answerPending(req);
        } else if ("VA_07".equals(name)) {
            return session.deleteHistory(req);
        } else if ("VA_08".equals(name)) {
            return session.historyDetail(req);
        } else if ("VA_04".equals(name)) {
            mSessions.remove(session.sessionId);
            return VaXml.resultOnly(0, "");
        }
        // VA_05 (cancel): forget what was asked.
        return session.cancel();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }
}
