/*
 * Turns a file record's URL into a downloadable address and saves the bytes to local storage.
 * resolveFileUrl returns a URL containing "amazonaws.com/" unchanged. Otherwise it appends a
 * session token, sends one request with stored cookies and redirects disabled, and takes the
 * Location header as the real address. canDownloadFile checks connectivity and free space before
 * downloadFile resolves again and streams the response into the target file. URLs pass through
 * stripSessionTokenKeyFromURL before they reach the crash log.
 */
package app.file;

import app.session.SessionDependencies;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import analytics3.CrashReporter;
import app.files.FileBase;
import app.text.StreamUtils;
import com.jalvolor.common.util.ConnectivityChecker;
import session.cookies.SessionConfig;

/**
 * An enum with no constants cannot be instantiated, so it serves only as a holder for static
 * methods.
 */
public enum FileDownloader {

    ;

    private static final String TAG = FileDownloader.class.getSimpleName();
    private static final String HEADER_LOCATION = "Location";
    private static final String API_URI_SEGMENT_FILE_NOT_FOUND = "file_not_found";

    @Nullable
    public static String resolveFileUrl(@NonNull final SessionDependencies sessionDependencies, @NonNull final FileBase fileBase) {
        CrashReporter.logMessage(TAG, String.format(Locale.getDefault(), "Resolving URL for file with jalvolorId: %d", fileBase.getJalvolorId()));
        if (isContainsDirectLink(fileBase)) {
            return fileBase.getUrl();
        }

        final String remoteFilePath = getRemoteFilePath(sessionDependencies, fileBase);
        CrashReporter.logMessage(TAG, String.format("Initial URL: %s", stripSessionTokenKeyFromURL(remoteFilePath)));

        final OkHttpClient httpClient = createNewHttpClient();

        String result = null;
        try {
            CrashReporter.logMessage(TAG, "Making request to " + stripSessionTokenKeyFromURL(remoteFilePath));
            // The derived client keeps the base client's disabled redirects and timeout and adds
            // cookies persisted in shared preferences, so stored session cookies go with the
            // request.
            final OkHttpClient clientFromPref = httpClient.newBuilder().cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(sessionDependencies.getContext()))).build();
            // With redirects off, a 3xx answer comes back as-is instead of being followed, which
            // leaves its Location header readable.
            final Response serverResponse = clientFromPref.newCall(new Request.Builder().url(remoteFilePath).build()).execute();
            if (serverResponse != null) {
                final String location = serverResponse.header(HEADER_LOCATION);
                serverResponse.close();
                // A location pointing at the "file not found" segment resolves to no URL
                if (TextUtils.isEmpty(location) || !API_URI_SEGMENT_FILE_NOT_FOUND.equals(Uri.parse(location).getLastPathSegment())) {
                    // A null or empty Location also reaches here, so that value itself is
                    // returned; ".../file_not_found" leaves result null while ".../abc" is
                    // returned.
                    result = location;
                }
            } else {
                throw new IOException("Response is null for request: " + stripSessionTokenKeyFromURL(remoteFilePath));
            }
            CrashReporter.logMessage(TAG, String.format("File URL resolved to %s", stripSessionTokenKeyFromURL(result)));
        } catch (final IOException | IllegalArgumentException e) {
            CrashReporter.logError(e);
        }
        return result;
    }

    /**
     * A URL with "amazonaws.com/" counts as already direct, which skips both the token and the
     * resolving request.
     */
    private static boolean isContainsDirectLink(@NonNull final FileBase fileBase) {
        return fileBase.getUrl() != null && fileBase.getUrl().contains("amazonaws.com/");
    }

    /**
     * Redirects across http and https are off too, so callers see the redirect answer itself;
     * connecting times out after 10 seconds.
     */
    private static OkHttpClient createNewHttpClient() {
        return new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private static String getRemoteFilePath(@NonNull final SessionDependencies sessionDependencies, @NonNull final FileBase fileBase) {
        // A missing URL becomes an empty string so the token step still gets a non-null value.
        final String url = fileBase.getUrl() != null ? fileBase.getUrl() : "";
        return appendSessionTokenToURLIfMissing(url, sessionDependencies);
    }

    public static String appendSessionTokenToURLIfMissing(@NonNull final String url, @NonNull final SessionDependencies sessionDependencies){

        String newURL = url;

        // Any occurrence of "session_token" anywhere in the URL counts as present, so no second
        // token is added.
        if (!newURL.contains("session_token")) {
            final SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(sessionDependencies.getContext());
            final String sessionToken = SessionConfig.findSessionToken(cookiePersistor);

            final String format = newURL.contains("?") ? "%s&session_token=%s" : "%s?session_token=%s";
            newURL = String.format(format, newURL, sessionToken);
        }

        return newURL;
    }

    public static String stripSessionTokenKeyFromURL(@Nullable final String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return "";
        }
        // Removes the key, its value and one following ampersand, so "h/f?session_token=T&id=3"
        // logs as "h/f?id=3"; a token at the end leaves the preceding "?" or "&".
        final String regexSessionToken = "session_token=[^&]*&?";
        return url.replaceAll(regexSessionToken, "");
    }

    public static boolean canDownloadFile(@NonNull final Context context, @NonNull final SessionDependencies sessionDependencies, @NonNull final File targetApplicationDir, @NonNull final FileBase fileBase, @NonNull final File targetFile) {
        // The && chain short-circuits: the download, which writes the file, runs only when the
        // device is online and the directory has strictly more free bytes than the file size.
        return new ConnectivityChecker(context).isConnected() &&
               targetApplicationDir.getFreeSpace() > fileBase.getFileSize() &&
               FileDownloader.downloadFile(sessionDependencies, targetFile, fileBase);
    }

    private static boolean downloadFile(@NonNull final SessionDependencies sessionDependencies, @NonNull final File targetFile, @NonNull final FileBase fileBase) {
        final String remoteFilePath = resolveFileUrl(sessionDependencies, fileBase);
        if (remoteFilePath == null) {
            CrashReporter.logError(new Throwable(String.format("Could not download file from null URL. PD URL: %s", stripSessionTokenKeyFromURL(fileBase.getUrl()))));
            return false;
        }
        CrashReporter.logMessage(TAG, String.format("Opening connection for file download to %s", stripSessionTokenKeyFromURL(remoteFilePath)));

        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        boolean success = false;

        try {

            // This client has no cookie jar, so the download relies on the resolved URL alone.
            final OkHttpClient httpClient = createNewHttpClient();

            final Request request = new Request.Builder().url(remoteFilePath).build();
            final Response response = httpClient.newCall(request).execute();

            // The response is closed before throwing, and its status message becomes the text of
            // the exception recorded below.
            if (!response.isSuccessful() || response.body().byteStream() == null) {
                response.close();
                throw new IOException(response.message());
            }

            inputStream = response.body().byteStream();

            CrashReporter.logMessage(TAG, String.format("Opening output stream to storing file at %s", targetFile.getAbsolutePath()));
            outputStream = new FileOutputStream(targetFile.getAbsolutePath());

            final long writtenBytes = StreamUtils.writeInputStreamIntoFileOutputStream(outputStream, inputStream);
            CrashReporter.logMessage(TAG, String.format(Locale.getDefault(), "Stored %s with size %d / %d bytes", targetFile.getAbsolutePath(), writtenBytes, targetFile.length()));

            success = true;
        } catch (final IOException ex) {
            CrashReporter.recordException(ex);
        } finally {
            // Both streams are closed whether or not the copy finished; a failure closing the
            // output is recorded, while one closing the input is ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException ex) {
                    CrashReporter.recordException(ex);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }

        return success;
    }
}
