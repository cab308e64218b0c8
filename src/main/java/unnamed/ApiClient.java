/*
 * Wraps HttpURLConnection for the app's API calls, building each URL from Base32.baseUrl('/') plus
 * a path and sending the shared User-Agent. Each request gets a 15 s connect and 30 s read timeout
 * and does not follow redirects. Response bodies are read through readLimited, which caps the
 * bytes held in memory. openPost sends a JSON body and returns a still-open connection, which
 * downloadCharacter and postJson read and then disconnect in their finally blocks; fetchFile and
 * fetchAppInfo open their own GET connections.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiClient {
    /**
     * Built once at class load, with the Android release string from Build appended, so every
     * request reports the OS version.
     */
    public static final String USER_AGENT = "ThatPet/0.5.2 (Android " + Build.VERSION.RELEASE + ")";

    /** GET que devuelve (status HTTP, cuerpo); el cuerpo solo se lee con un 200. */
    public static Pair fetchFile(String path, int maxBytes, String accept) throws IOException {
        URLConnection connection = new URL(Base32.baseUrl('/') + path).openConnection();
        connection.getClass();

        HttpURLConnection con = (HttpURLConnection) connection;
        con.setConnectTimeout(15_000);
        con.setReadTimeout(30_000);
        // Redirects are not followed, so a 301 or 302 reaches the status check below and returns
        // (status, null) instead of a body.
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("Accept", accept);
        con.setRequestProperty("User-Agent", USER_AGENT);
        try {
            int status = con.getResponseCode();
            // Any status other than 200, including other 2xx codes, returns without reading the
            // body, so the caller must check the status before using the body in the pair.
            if (status != HttpURLConnection.HTTP_OK) return new Pair(status, null);
            // Early rejection based on the declared length. Without a Content-Length header this
            // returns -1 and passes, and readLimited still enforces maxBytes while reading.
            if (con.getContentLengthLong() > maxBytes) throw new IOException("answer too large");
            InputStream stream = con.getInputStream();
            byte[] body;
            try {
                stream.getClass();
                body = readLimited(stream, maxBytes);
            } catch (Throwable th) {
                // On a read failure the stream is closed with the original throwable passed along,
                // and that throwable is rethrown. The success path closes the stream normally
                // below.
                CommonUtilsKt.closeFinally(stream, th);
                throw th;
            }
            stream.close();
            return new Pair(status, body);
        } finally {
            con.disconnect();
        }
    }

    /** GET de /api/pet/android como JSON. */
    public static JSONObject fetchAppInfo() throws IOException {
        URLConnection connection = new URL(Base32.baseUrl('/') + "/api/pet/android").openConnection();
        connection.getClass();

        HttpURLConnection con = (HttpURLConnection) connection;
        con.setConnectTimeout(15_000);
        con.setReadTimeout(30_000);
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("Accept", "application/json");
        con.setRequestProperty("User-Agent", USER_AGENT);
        try {
            // The status is queried twice. The second call returns the code the connection already
            // holds, so the message reports the status that failed the check.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            InputStream stream = con.getInputStream();
            byte[] body;
            try {
                // The body is capped at 1048576 bytes (1 MiB). A larger reply throws from
                // readLimited, and the stream is closed before the exception leaves.
                body = readLimited(stream, 1048576);
            } catch (Throwable th) {
                CommonUtilsKt.closeFinally(stream, th);
                throw th;
            }
            CommonUtilsKt.closeFinally(stream, null);
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                // Malformed JSON is rethrown as an IOException, so callers handle network and
                // parse failures through one checked type.
                throw new IOException(e);
            }
        } finally {
            con.disconnect();
        }
    }

    /** POST JSON. La conexión queda abierta: el llamador la desconecta. */
    public static HttpURLConnection openPost(String path, JSONObject body) throws IOException {
        URLConnection connection = new URL(Base32.baseUrl('/') + path).openConnection();
        connection.getClass();

        HttpURLConnection con = (HttpURLConnection) connection;
        con.setRequestMethod("POST");
        con.setConnectTimeout(15_000);
        con.setReadTimeout(30_000);
        con.setDoOutput(true);
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("User-Agent", USER_AGENT);
        // getOutputStream connects and commits the headers, so every request property must be set
        // above this line. The response is not read here, which leaves status handling to the
        // caller.
        OutputStream stream = con.getOutputStream();
        try {
            String json = body.toString();
            json.getClass();

            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            bytes.getClass();

            stream.write(bytes);
        } catch (Throwable th) {
            CommonUtilsKt.closeFinally(stream, th);
            throw th;
        }
        stream.close();
        return con;
    }

    /** Baja el personaje a dest y devuelve el mensaje de error,
     *  o null si el fichero se escribió. */
    public static String downloadCharacter(JSONObject body, File dest, long bytesExpected, DownloadProgressCallback onProgress) {
        // Every throwable from the request or the file write is rethrown unchanged through
        // sneakyThrow, so an IOException reaches the caller even though the signature declares
        // none. Only server-side refusals come back as a returned message.
        try {
            HttpURLConnection connection = openPost("/api/pet/character", body);
            try {
                int status = connection.getResponseCode();
                String typ = connection.getContentType();
                if (typ == null) typ = "";
                // Both conditions must hold: a 200 with another type, such as application/json,
                // falls to the error branch. startsWith lets a type with parameters, such as
                // "application/octet-stream; name=x", still match.
                if (status == HttpURLConnection.HTTP_OK && typ.startsWith("application/octet-stream")) {
                    InputStream stream = connection.getInputStream();
                    try {
                        FileOutputStream out = new FileOutputStream(dest);
                        try {
                            byte[] buffer = new byte[65536];
                            long received = 0;
                            while (true) {
                                int read = stream.read(buffer);
                                if (read < 0) break;
                                received += (long) read;
                                // The limit is checked before each chunk is written. With
                                // bytesExpected = 100000, a first read of 65536 passes; if the
                                // second read lifts received to 131072, the method throws before
                                // writing that chunk.
                                if (received > bytesExpected) {
                                    throw new IOException("the download is larger than the license said");
                                }
                                out.write(buffer, 0, read);
                                // Called after each written chunk with the running total, not the
                                // chunk size.
                                onProgress.apply(received);
                            }
                            out.getFD().sync();
                        } catch (Throwable th) {
                            CommonUtilsKt.closeFinally(out, th);
                            throw th;
                        }
                        out.close();
                    } catch (Throwable th2) {
                        CommonUtilsKt.closeFinally(stream, th2);
                        throw th2;
                    }
                    stream.close();
                    return null;
                } else {
                    // For error statuses the body comes from getErrorStream. When that is null and
                    // the status is 2xx, for example a 200 with a non-binary type, the normal
                    // input stream carries the server's message instead.
                    InputStream error = connection.getErrorStream();
                    if (error == null) {
                        error = 200 <= status && status < 300 ? connection.getInputStream() : null;
                    }
                    String errorText = "";
                    if (error != null) {
                        byte[] errorBody;
                        try {
                            errorBody = readLimited(error, 1048576);
                        } catch (Throwable th3) {
                            CommonUtilsKt.closeFinally(error, th3);
                            throw th3;
                        }
                        error.close();
                        errorText = new String(errorBody, StandardCharsets.UTF_8);
                    }

                    // El mensaje sale del campo "error" del JSON; si no se puede leer, texto genérico.
                    String text;
                    try {
                        // optString gives an empty string when the key is absent. An empty or
                        // non-JSON body throws here and lands in the catch.
                        text = new JSONObject(errorText).optString("error");
                    } catch (Throwable th4) {
                        text = null;
                    }
                    // For example, a 403 with body {"error":"Key already used"} returns that text,
                    // while a 500 with an HTML page returns the generic message naming 500.
                    return (text == null || Base32.isBlank(text)) ? "The download didn’t start (HTTP " + status + "). Try again in a minute." : text;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** POST JSON y devuelve (status HTTP, cuerpo). */
    public static Pair postJson(String path, JSONObject body) throws IOException {
        HttpURLConnection con = openPost(path, body);
        InputStream stream;
        try {
            int status = con.getResponseCode();
            // 2xx responses are read from the input stream and every other status from the error
            // stream, because getInputStream throws for error statuses.
            if (200 <= status && status < 300) {
                stream = con.getInputStream();
            } else {
                stream = con.getErrorStream();
            }
            if (stream != null) {
                byte[] responseBody;
                try {
                    responseBody = readLimited(stream, 1048576);
                } catch (Throwable th) {
                    CommonUtilsKt.closeFinally(stream, th);
                    throw th;
                }
                stream.close();
                return new Pair(status, new String(responseBody, StandardCharsets.UTF_8));
            } else {
                // A missing body stream yields an empty string rather than null, so the pair's
                // second element is a String on every return.
                return new Pair(status, "");
            }
        } finally {
            con.disconnect();
        }
    }

    /** Lee el stream entero, con un tope de bytes. */
    public static byte[] readLimited(InputStream stream, int bytesExpected) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (true) {
            int read = stream.read(buffer);
            if (read < 0) {
                byte[] byteArray = out.toByteArray();
                byteArray.getClass();
                return byteArray;
            } else if (out.size() + read > bytesExpected) {
                throw new IOException("answer too large");
            } else {
                out.write(buffer, 0, read);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
