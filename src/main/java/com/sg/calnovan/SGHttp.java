/*
 * The HTTP client of the agent, the game server classes and the U8 framework (through
 * U8HttpUtils): form posts, body posts and gets over HttpURLConnection that return the reply text
 * or null, with the cookies of earlier replies kept by a java.net.CookieManager. It also runs one
 * background queue of body posts, used for requests whose reply nobody waits for.
 */
package com.sg.calnovan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SGHttp {
    private static final String TAG = "SGHttp";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static SGHttp instance;

    /**
     * The queue the background thread takes from, or null while no thread runs. Each entry is
     * {url, contentType, body, charset}; a null entry tells the thread to stop.
     */
    private static LinkedList<String[]> bgQueue;
    private static final Object bgLock = new Object();

    private final CookieManager cookieManager = new CookieManager();

    private SGHttp() {
    }

    public static synchronized SGHttp getInstance() {
        if (instance == null) {
            instance = new SGHttp();
        }
        return instance;
    }

    /**
     * Decides which reply cookies are kept for later requests, e.g. CookiePolicy.ACCEPT_ALL.
     */
    public void setCookiePolicy(CookiePolicy policy) {
        this.cookieManager.setCookiePolicy(policy);
    }

    /**
     * Posts params as an application/x-www-form-urlencoded UTF-8 form. cookie, when not null, is
     * sent as a Cookie header value together with the kept cookies. No caller sends headers.
     */
    public String httpPost(String url, Map<String, String> params, String cookie, Map<String, String> headers) {
        try {
            byte[] body = toForm(params).getBytes("UTF-8");
            return request("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", body, cookie);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "form encoding failed", e);
            return null;
        }
    }

    /**
     * Posts body encoded in charset with the given content type, to which the charset is added
     * (every caller names a content type without one). cookie as for the form post.
     */
    public String httpPost(String url, String contentType, String body, String charset, String cookie, Map<String, String> headers) {
        try {
            return request("POST", url, contentType + "; charset=" + charset, body.getBytes(charset), cookie);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "unknown charset " + charset, e);
            return null;
        }
    }

    /**
     * Gets url, whose query string the caller builds. cookie as for the posts; no caller sends
     * params or headers.
     */
    public String httpGet(String url, Map<String, String> params, String cookie, Map<String, String> headers) {
        return request("GET", url, null, null, cookie);
    }

    private static String toForm(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Makes one request and returns the UTF-8 reply text for a 2xx status; any other status or an
     * I/O failure gives null.
     */
    private String request(String method, String url, String contentType, byte[] body, String cookie) {
        HttpURLConnection conn = null;
        try {
            URI uri = new URI(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            StringBuilder cookies = new StringBuilder();
            if (cookie != null && !cookie.isEmpty()) {
                cookies.append(cookie);
            }
            Map<String, List<String>> kept = this.cookieManager.get(uri, conn.getRequestProperties());
            List<String> keptCookies = kept.get("Cookie");
            if (keptCookies != null) {
                for (String c : keptCookies) {
                    if (cookies.length() > 0) {
                        cookies.append("; ");
                    }
                    cookies.append(c);
                }
            }
            if (cookies.length() > 0) {
                conn.setRequestProperty("Cookie", cookies.toString());
            }
            if (body != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            this.cookieManager.put(uri, conn.getHeaderFields());
            if (status < 200 || status >= 300) {
                Log.w(TAG, method + " " + url + " answered " + status);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Starts the background thread that posts queued requests one by one in queue order; does
     * nothing when it already runs.
     */
    public static void startupBgReqQueue() {
        synchronized (bgLock) {
            if (bgQueue != null) {
                return;
            }
            final LinkedList<String[]> queue = new LinkedList<String[]>();
            bgQueue = queue;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runBgQueue(queue);
                }
            }, "SGHttp-bg");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Closes the queue to new requests; the thread posts what was queued before and then ends.
     */
    public static void shutdownBgReqQueue() {
        LinkedList<String[]> queue;
        synchronized (bgLock) {
            queue = bgQueue;
            bgQueue = null;
        }
        if (queue != null) {
            synchronized (queue) {
                queue.add(null);
                queue.notify();
            }
        }
    }

    /**
     * Queues a body post for the background thread, which the agent has started; the reply is
     * only logged.
     */
    public static void queueBgReq(String url, String contentType, String body, String charset) {
        synchronized (bgLock) {
            synchronized (bgQueue) {
                bgQueue.add(new String[]{url, contentType, body, charset});
                bgQueue.notify();
            }
        }
    }

    private static void runBgQueue(LinkedList<String[]> queue) {
        while (true) {
            String[] req;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        // Checks the queue again.
                    }
                }
                req = queue.removeFirst();
            }
            if (req == null) {
                return;
            }
            String result = getInstance().httpPost(req[0], req[1], req[2], req[3], null, null);
            Log.i(TAG, "background post to " + req[0] + (result == null ? " failed" : " answered: " + result));
        }
    }
}
