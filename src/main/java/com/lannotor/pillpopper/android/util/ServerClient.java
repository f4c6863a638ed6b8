/*
 * Builds JSON requests for the app's server and sends them, either as a file POSTed through one
 * shared Apache HttpClient or as a parsed object handed to a Retrofit service from ApiClient. A
 * ServerRequest writes its fields into a file in internal storage through a JsonWriter. Its
 * constructor opens the two wrapping objects and close() ends them, so a request must be closed
 * before any method reads the file back. Synchronous senders return the inner response object and
 * turn an errorText field into ServerException; the asynchronous ones run the same checks in
 * Retrofit callbacks and report to a ResponseCallback. A reply whose detached value is 1 resets
 * state and exits the process, and blob methods move raw files by GUID against serverUrl.
 */
package com.lannotor.pillpopper.android.util;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Preferences;
import com.lannotor.pillpopper.model.State;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is kept in the static instance field. Both constructors build the same HttpClient
 * settings and differ only in where they get the context and whether they record an activity for
 * retry dialogs.
 */
public class ServerClient {

    /**
     * An exception that was detected while communicating with the server.
     */
    public static class ServerException extends Exception {
        private static final long serialVersionUID = -9012109482517123021L;
        /**
         * Developer detail taken from the server's devInfo field, or null when the reply has none;
         * in this class it is read only by the log line in the JSON constructor.
         */
        private String devError;
        /**
         * User-facing text taken from the server's errorText field, or null; like devError it is
         * set only by the JSON constructor.
         */
        private String userError;

        /**
         * Used for local failures such as transport errors, bad status codes or parse errors,
         * where there is no server text, so both fields stay null.
         */
        public ServerException() {
            this.devError = null;
            this.userError = null;
        }

        /**
         * Reads both texts through AppUtils.optTrimmedString and logs them, printing <null> for a
         * missing value. The inherited exception message stays null because super is called
         * implicitly with no arguments, so callers must read the server text from the log, not
         * from getMessage().
         */
        public ServerException(JSONObject serverResponse) {
            this.devError = AppUtils.optTrimmedString(serverResponse,
                    devInfoKey);
            this.userError = AppUtils.optTrimmedString(serverResponse,
                    errorTextKey);
            AppLog.log("Server returned error: userError=%s. devError=%s.",
                    userError == null ? "<null>" : userError,
                    devError != null ? devError : "<null>");
        }
    }

    /**
     * Inner rather than static so it can read the enclosing client's settings and hardwareId,
     * which means a request can only be created through a ServerClient. The body goes to a file,
     * not to memory, and that file stays on disk until a sender or a builder method deletes it.
     */
    public class ServerRequest {

        /**
         * A random name for each request keeps concurrent requests from writing to the same file;
         * FileStorage uses it as the file name.
         */
        private final String requestId =
                "serverRequest" + AppUtils.randomGuid();
        /**
         * Owns both the file and the writer; getFile() exposes the file to the senders, which read
         * it and then delete it.
         */
        private final FileStorage.FileHandle fileHandle;
        /**
         * Closing this writer in close() finishes the file. Until then the file holds an
         * unterminated JSON object, which is why the senders check ensureClosed before reading.
         */
        private final JsonWriter jsonWriter;
        private boolean closed = false;
        StringWriter buffer = new StringWriter();

        /**
         * Writes the same opening fields as the no-argument constructor, with these differences:
         * it uses the preferences singleton and stores it in the client's deviceInfo field,
         * tolerates a null preferences instance, takes partnerId from settings, adds sourceId when
         * the state has one, and writes no language.
         */
        public ServerRequest(final boolean isSource) throws IOException {
            // Opens the file in internal storage. An IOException here reaches the caller before
            // any JSON is written.
            fileHandle =
                FileStorage.open(settings, requestId, FileStorage.StorageLocation.Internal);
            jsonWriter = fileHandle.writer;

            // Start the top-level object
            jsonWriter.beginObject();
            // The resulting shape is an outer object holding one fixed wrapper key whose value is
            // the inner object; every later field, from any caller, goes into that inner object
            // until close() ends both.
            jsonWriter.name("pillpopperRequest");
            jsonWriter.beginObject();

            // This assigns the client's shared deviceInfo field, so it also replaces the instance
            // that executeRequest last stored there.
            deviceInfo = DoseCastPreferences.getInstance(settings.getAndroidContext());
            // Out-patient devices send the hardware id kept in preferences and outPatientAdmin
            // Yes. Any other patient type, or a null preferences instance, sends this device's own
            // hardware id and No. The equals call expects getPatientType() to return a non-null
            // value.
            if(deviceInfo!=null && deviceInfo.getPatientType().equals("OUT_PATIENT")){

                AppUtils.writeOptionalString(jsonWriter, "hardwareId",
                        deviceInfo.getHardwareId());

                AppUtils.writeOptionalString(jsonWriter, "outPatientAdmin", "Yes");
            }
            else{

                AppUtils.writeOptionalString(jsonWriter, "hardwareId",
                    hardwareId);

                AppUtils.writeOptionalString(jsonWriter, "outPatientAdmin", "No");
            }
            // partnerId comes from settings here, whereas the no-argument constructor writes a
            // fixed string.
            AppUtils.writeOptionalString(jsonWriter, "partnerId",
                    settings.getPartnerId());
            // sourceId and userId are written only when the state holds them, so a state without
            // an account produces a body with no userId.
            State state = settings.getState();
            if (state.getSourceId() != null) {
                AppUtils.writeOptionalString(jsonWriter, "sourceId",
                        state.getSourceId());
            }
            if (state.getAccountId() != null) {
                AppUtils.writeOptionalString(jsonWriter, "userId",
                        state.getAccountId());
            }

        }

        /**
         * Appends currentTime as the last inner field, then ends the inner and outer objects and
         * closes the writer. A second call throws IllegalStateException before writing anything;
         * otherwise currentTime would be written after the objects had already been ended.
         */
        public void close() throws IOException {
            if (closed) {
                throw new IllegalStateException(
                        "trying to close already-closed PillpopperServerRequest");
            }
            // marshal runs before closed is set, so if it throws IOException the request still
            // reports isClosed() false and the exception reaches the caller.
            PillpopperTime.marshal(jsonWriter, "currentTime",
                    PillpopperTime.now());
            try {
                // Set before the objects are ended, so even when one of the calls below throws,
                // the request counts as closed and a repeat close() is refused. Such failures are
                // only printed here.
                closed = true;
                jsonWriter.endObject();
                jsonWriter.endObject();
                jsonWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Guard called by the senders before they read the file, because reading while the writer
         * is still open would return an unterminated body.
         */
        public void ensureClosed() {
            if (!closed) {
                throw new IllegalStateException(
                        "expected PillpopperServerRequest to be closed");
            }
        }

        /**
         * Every request builder in this class uses this constructor. It creates a fresh
         * preferences object each time instead of the singleton, leaves the client's deviceInfo
         * field untouched, writes a fixed partnerId and the language en_US, and adds userId but
         * never sourceId.
         */
        public ServerRequest() throws IOException {
            fileHandle =
                FileStorage.open(settings, requestId, FileStorage.StorageLocation.Internal);
            jsonWriter = fileHandle.writer;

            // Start the top-level object
            jsonWriter.beginObject();
            jsonWriter.name("pillpopperRequest");
            jsonWriter.beginObject();

            // Local to this constructor. Unlike the other constructor there is no null check
            // before getPatientType(), so that value must be non-null.
            DoseCastPreferences deviceInfo = new DoseCastPreferences(settings.getAndroidContext());
            if(deviceInfo.getPatientType().equals("OUT_PATIENT")){

                AppUtils.writeOptionalString(jsonWriter, "hardwareId",
                    deviceInfo.getHardwareId());

                AppUtils.writeOptionalString(jsonWriter, "outPatientAdmin", "Yes");
            }
            else{

                AppUtils.writeOptionalString(jsonWriter, "hardwareId",
                    hardwareId);

                AppUtils.writeOptionalString(jsonWriter, "outPatientAdmin", "No");
            }
            // Fixed value, independent of settings.getPartnerId() used by the other constructor.
            AppUtils.writeOptionalString(jsonWriter, "partnerId", "Dosecast");


            // Always en_US, whatever the device locale is.
            AppUtils.writeOptionalString(jsonWriter, "language", "en_US");

            State state = settings.getState();
            if (state.getAccountId() != null) {
                AppUtils.writeOptionalString(jsonWriter, "userId",
                        state.getAccountId());
            }
        }

        /**
         * Senders read and then delete this file, so after one send the same ServerRequest cannot
         * be sent or parsed again.
         */
        public File getFile() {
            return fileHandle.file;
        }

        /**
         * Callers write their own fields into the open inner object through this writer; every
         * such write must come before close(), which ends both objects.
         */
        public JsonWriter getJsonWriter() {
            return jsonWriter;
        }

        /**
         * getState checks this before calling close(), because close() throws on a repeat call.
         */
        public boolean isClosed() {
            return closed;
        }
    }

    /**
     * Passed by fetchPharmacyList to postAsync.
     */
    public static final String pharmacyListPath = "pharmacy/getPharmacyList";
    public static String updateUserPharmacyPath = "pharmacy/UpdateUserPharmacy";

    /**
     * Process-wide singleton. getInstance replaces it whenever appContext is still null; see the
     * rule there.
     */
    private static ServerClient instance;
    /**
     * String concatenation turns a missing metadata value into the text null here, while serverUrl
     * keeps a real null.
     */
    public final String serverUrlText;
    /**
     * executeRequest posts to this URL as it is, and buildRequestUrl appends blob actions to it
     * with no separator, so the stored value must already end where a path segment can follow.
     */
    public final String serverUrl;
    /**
     * Base URL for the order-server calls; postAsync passes it to ApiClient, and the path helpers
     * join it with a path for their log lines.
     */
    public final String orderServerUrl;
    /**
     * Action names and the query parameter used by buildRequestUrl for blob transfers, for example
     * serverUrl followed by getblob?guid= and the GUID.
     */
    private static final String putBlobAction = "putblob";
    private static final String getBlobAction = "getblob";
    private static final String guidParam = "guid";
    /**
     * Static, and set only by the activity constructor, so getInstance can tell whether the
     * singleton was built with an activity. It is also the target of AppUtils.showRetryDialog when
     * a reply has status 401.
     */
    private static BaseActivity appContext;
    /**
     * Shared by every synchronous send and blob transfer. The thread-safe connection manager lets
     * several threads use it at once, but each response's content must be closed to return its
     * connection to the pool.
     */
    private final HttpClient httpClient;
    /**
     * Source of app state, metadata, the Android context and the client version; the request
     * constructors read state from it on every request.
     */
    private final AppContext settings;

    /**
     * This device's identifier, written as hardwareId by the request constructors unless the
     * device is registered as an out-patient.
     */
    private final String hardwareId;

    /**
     * HTTP Debug response header ID
     */
    private static final String debugHeaderName = "X-PP-Debug";

    /**
     * Included in the User-Agent header of every HttpClient request.
     */
    private final String appVersion;
    /**
     * A non-null value under this key in the inner response object marks the reply as an error and
     * becomes a ServerException.
     */
    private static final String errorTextKey = "errorText";
    private static final String devInfoKey = "devInfo";
    /**
     * An integer value of 1 under this key makes every reply handler reset state, set the detached
     * warning and end the process.
     */
    public static final String detachedKey = "detached";
    public static final String createUserAction = "CreateUser";
    /**
     * Relative endpoint paths on the order server. The path helpers sendPlainRequest,
     * sendRequestAndReport and postAsync join them with orderServerUrl in their log lines.
     */
    public static final String unreadMessageCountPath = "message/getAllUnReadMessagesCount";
    public static final String allMessagesPath = "message/getAllMessages";

    public static final String medicationOrderListPath = "order/getMedicationOrderList";
    /**
     * Metadata key that both constructors read to fill orderServerUrl.
     */
    public static final String orderServerNameKey = "com.lannotor.pillpopper.serverName.order";
    /**
     * Metadata key that both constructors read to fill serverUrl and serverUrlText.
     */
    public static final String serverNameKey = "com.lannotor.pillpopper.serverName";
    public static final String updateOrderStatusPath = "order/updateMedicationOrderStatus";
    public static final String addOrderPath = "order/addNewOrder";
    public static final String orderDetailsPath = "order/getOrderDetails";
    public static final String userToPharmacyPath = "message/userToPharmacy";
    public static final String insuranceHistoryPath = "insurance/getUserInsuranceHistory";
    public static final String authenticateMedFriendAction ="authenticateMedFriend";
    public static final String refreshTokenAction = "getRefreshToken";
    public static final String supportMessagesPath = "message/getSupportMessages";
    public static final String failedMessageToPharmacyPath = "message/sendFailedMessageToPharmacy";
    public static final String deleteOrderPath = "order/deleteOrder";
    public static final String deleteBroadcastMessagePath = "message/deleteBroadCastMessage";
    public static final String archiveOrderPath = "order/archiveOrder";


    /**
     * Add Insurance
     */
    public static final String addInsurancePath = "insurance/addUserInsurance";

    /**
     * Update Insurance Document/status
     */
    public static final String updateInsuranceStatusPath = "insurance/updateInsuranceFormStatus";

    /**
     * Delete Insurance
     */
    public static final String deleteInsurancePath = "insurance/deleteUserInsurance";

    /**
     * Fetch Insurance Details
     */
    public static final String insuranceDetailsPath = "insurance/getUserInsuranceDetailsByUserGuid";

    /**
     * Used by getInstanceForContext. It leaves the static appContext and the deviceInfo field
     * untouched, so deviceInfo is first set by a later ServerRequest(boolean) constructor or by
     * executeRequest.
     */
    private ServerClient(AppContext globalAppContext) throws IOException {
        settings = globalAppContext;
        // The hardware id is read once here and then reused for every request this instance
        // builds.
        hardwareId = DeviceIdentity.getHardwareId(globalAppContext.getAndroidContext());
        appVersion = globalAppContext.getClientVersion();

        serverUrlText =
                ""+ globalAppContext.getMetaData(serverNameKey);
        serverUrl = globalAppContext.getMetaData(serverNameKey);
        orderServerUrl = globalAppContext.getMetaData(orderServerNameKey);

        // Defaults for every request: HTTP/1.1, a UTF-8 content charset, a user agent built from
        // the client version, and a 30-second connect timeout. applyTimeouts then raises the
        // connect timeout to 60 seconds and adds a read timeout for each request.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Locale.US keeps the formatted text the same on any device locale; with an appVersion of
        // 3.2 the header is the fixed prefix, a dash, then 3.2.
        HttpProtocolParams.setUserAgent(params, String.format(Locale.US,
                "Dosecast-%s", appVersion));
        HttpConnectionParams.setConnectionTimeout(params, 30000);

        // Maps http to port 80 and https to port 443 with the library's default socket factories;
        // no other scheme can be requested through this client.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        // A pooled, thread-safe manager, so the singleton's client can serve concurrent calls
        // coming from different threads.
        ThreadSafeClientConnManager cm =
                new ThreadSafeClientConnManager(params, schemeRegistry);

        httpClient = new DefaultHttpClient(cm, params);
    }
    /**
     * Preferences instance shared by all callers of the singleton. executeRequest,
     * executeRequestVerbose and the ServerRequest(boolean) constructor reassign it before they
     * read it, so a value left by another call is not relied on.
     */
    private DoseCastPreferences deviceInfo;
    /**
     * Used by getInstance. It records the activity in the static appContext, so later 401 replies
     * can show a retry dialog on it, and takes settings from that activity.
     */
    private ServerClient(BaseActivity globalAppContext) throws IOException {
        appContext=globalAppContext;
        settings =appContext.getAppContext();
        hardwareId = DeviceIdentity.getHardwareId(appContext.getApplicationContext());
        appVersion = settings.getClientVersion();

        // Initialize business data members
        deviceInfo = new DoseCastPreferences(globalAppContext);
        serverUrlText =
                ""+ settings.getMetaData(serverNameKey);
        serverUrl = settings.getMetaData(serverNameKey);
        orderServerUrl = settings.getMetaData(orderServerNameKey);

        // Same client setup as the other constructor; a change to timeouts or schemes has to be
        // made in both places.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, String.format(Locale.US,
                "Dosecast-%s", appVersion));
        HttpConnectionParams.setConnectionTimeout(params, 30000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ThreadSafeClientConnManager cm =
                new ThreadSafeClientConnManager(params, schemeRegistry);

        httpClient = new DefaultHttpClient(cm, params);
    }

    /**
     * Example: with serverUrl S, action getblob and guid abc, the result is S followed by
     * getblob?guid=abc. The guid is not URL-encoded, so it must contain only characters that are
     * valid in a query string.
     */
    private String buildRequestUrl(final String action, final String guid) {
        return serverUrl + action + "?" + guidParam + "=" + guid;
    }

    /**
     * Any status other than 200 counts as a failure, including other 2xx codes such as 204. If the
     * server sent the debug header, its value is written to the log before the bare
     * ServerException is thrown.
     */
    private void checkBlobResponse(final HttpResponse response) throws ServerException {
        // Check status code
        final StatusLine status = response.getStatusLine();
        if (status.getStatusCode() != HttpStatus.SC_OK) {
            final Header debugHeader = response.getFirstHeader(debugHeaderName);
            AppLog.log("SYNC: Blob operation got non-200 status %d. Error: %s", status.getStatusCode(),
                    (debugHeader == null) ? "<null>" : debugHeader.getValue());
            throw new ServerException();
        }
    }

    /**
     * Sets a 60-second connect timeout and a 60-second socket read timeout on the request's own
     * params. HttpClient reads request params before client params, so these replace the
     * client-wide 30-second connect timeout for this request only.
     */
    private void applyTimeouts(final AbstractHttpMessage request) {
        // Apply timeouts to request
        HttpParams params = request.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
    }

    /**
     * Reads text file
     *
     * @param file the file to read
     * @return string containing file data
     * @throws IOException
     */
    public static String readFile(final File file) throws IOException {

        // Uses the platform default charset, which is UTF-8 on Android. readLine strips the line
        // terminators and nothing is added between lines, so the two lines { and "a":1} come back
        // as {"a":1}. JSON still parses after this because raw line breaks can only occur between
        // tokens.
        InputStream inputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));

        StringBuilder sb = new StringBuilder();
        boolean eof = false;
        // eof becomes true on the first null from readLine; an empty file therefore gives an empty
        // string.
        while (!eof) {
            String line = reader.readLine();
            eof = (line == null);
            if (line != null)
                sb.append(line);
        }

        // Closing the reader also closes the wrapped stream, so the second close has no further
        // effect.
        reader.close();
        inputStream.close();

        return sb.toString();
    }

    /**
     * Synchronized on the class, so two threads cannot both build an instance. The singleton is
     * rebuilt when none exists or when appContext is still null, which is the case after
     * getInstanceForContext created it. Once appContext is set, later calls return the existing
     * instance even when a different activity is passed.
     */
    public static synchronized ServerClient getInstance(BaseActivity globalAppContext)
            throws ServerException {
        if (instance == null || appContext == null) {
            try {
                instance = new ServerClient(globalAppContext);
            } catch (IOException e) {
                AppLog.log(
                        "can't create http client: %s", e.getMessage());
                throw new ServerException();
            }
        }

        return instance;
    }

    /**
     * Builds the singleton only when none exists. An existing instance, whichever constructor made
     * it, is returned unchanged and the passed context is then ignored.
     */
    public static synchronized ServerClient getInstanceForContext(AppContext globalAppContext)
            throws ServerException {
        if (instance == null) {
            try {
                instance = new ServerClient(globalAppContext);
            } catch (IOException e) {
                AppLog.log(
                        "can't create http client: %s", e.getMessage());
                throw new ServerException();
            }
        }

        return instance;
    }

    /**
     * Performs a "get state" operation on the server
     *
     */
    public State getState() throws ServerException {
        try {
            // Sends a GetState action synchronously and builds a State from the reply, tagged as
            // coming from the server.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();
            AppUtils.writeOptionalString(writer, "action",
                    "GetState");
            // The isClosed check avoids the IllegalStateException that close() throws on a repeat
            // call; for a newly built request like this one, close always runs.
            if (!request.isClosed()) {
                request.close();
            }

            // Blocks on the network and throws ServerException itself for transport, status or
            // server errors, which passes through this method's catch clauses unchanged.
            JSONObject serverResponse = executeRequest(request);
            return new State(State.StateSource.Server, serverResponse, settings, null);
        } catch (IOException e) {
            AppLog.log(
                    "got exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (DrugUnmarshalException e1) {
            // The State constructor could not unmarshal the reply; the caller sees the same bare
            // ServerException it would see for an I/O failure.
            AppLog.log(
                    "got parse exception trying to parse server state!");
            throw new ServerException();
        }
    }

    /**
     * Builds a group join request.
     *
     * @return the request as JSON
     * @throws ServerException
     */
    public JsonObject joinGroup(String groupGuid, String password, String nickName) throws ServerException {
        // Only builds the request and returns it parsed back from its file. Nothing is sent here
        // and the file is deleted once parsed.
        try {
            // The request gets the usual constructor fields plus the group fields below.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "GroupJoin");

            // groupId and password are written as plain strings, exactly as given.
            AppUtils.writeOptionalString(writer, "groupId", groupGuid);
            AppUtils.writeOptionalString(writer, "password", password);

            AppUtils.writeOptionalString(writer, "Nickname", nickName);

            // close() must come before parseResponse; until then the file holds an unterminated
            // object that Gson cannot parse.
            request.close();

            // parseResponse reads back the request file itself, so the returned object is the
            // outer request object with the group fields and currentTime inside it.
            JsonObject serverResponse = parseResponse(request);
            // The file is removed only after parsing. The boolean result of delete is ignored, so
            // a failed delete is not reported.
            request.getFile().delete();
            serverResponse.toString();

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            // Also reached when the file is empty: Gson then returns null, and the toString call
            // on the null object throws NullPointerException, which ends up here as
            // ServerException.
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Builds a group leave request.
     *
     * @return the request as JSON
     * @throws ServerException
     */
    public JsonObject leaveGroup(String groupGuid) throws ServerException {
        try {
            // Same build-and-read-back flow as joinGroup, with a GroupLeave action and only the
            // group id.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "GroupLeave");

            AppUtils.writeOptionalString(writer, "groupId", groupGuid);

            request.close();

            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            serverResponse.toString();

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Reads the specified request, passes it to the response logger and deletes its file.
     *
     * @param request the request to handle.
     * @return always null.
     * @throws ServerException if an error occurred
     */
    public JSONObject sendPlainRequest(ServerRequest request, String path) throws ServerException {
        // Requires close() to have run; otherwise readFile would return an incomplete body.
        request.ensureClosed();

        AppLog.log("Making server request to %s...",
                orderServerUrl + path);

        try {
            // readFile throws IOException for a missing or unreadable file; the clauses below turn
            // it into ServerException.
            String fileString = readFile(request.getFile());
            logResponse(fileString, path);
            // The file is deleted afterwards, so a second call with the same request fails in
            // readFile.
            request.getFile().delete();

            return null;
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so its clause has to come
            // first; Java rejects a subclass catch placed after its superclass.
            AppLog.log("http post: client protocol exception");
            throw new ServerException();
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            // org.apache.http.ParseException is unchecked; without this clause it would fall into
            // the generic clause below, which logs different text.
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e
                            .getMessage());
            throw new ServerException();
        }
    }

    /**
     * Reads the specified request, passes it to the response logger and deletes its file.
     *
     * @param request the request to handle.
     * @return always null.
     * @throws ServerException if an error occurred
     */
    public JSONObject sendRequestAndReport(ServerRequest request, String path) throws ServerException {
        // Same flow as sendPlainRequest. Builders such as sendSupportMessage call it after parsing
        // the request, and it then removes the request file.
        request.ensureClosed();

        AppLog.log("Making server request to %s...",
                orderServerUrl + path);

        try {
            String requestText = readFile(request.getFile());
            new StringBuilder().append("Req----   ").append(requestText.toString());
            logResponse(requestText, path);
            request.getFile().delete();

            return null;
        } catch (ClientProtocolException e) {
            AppLog.log("http post: client protocol exception");
            throw new ServerException();
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e
                            .getMessage());
            throw new ServerException();
        }
    }

    /**
     * Asynchronously calls the given order server endpoint and reports the result to the listener.
     *
     * @param action the endpoint path.
     * @param listener receives the server response or the failure.
     * @throws ServerException if an error occurred
     */
    public void postAsync(String action, ResponseCallback listener) throws ServerException {
        // No request object is passed to getPharmacyList. action appears only in the logged URL, and
        // ApiClient is initialized with orderServerUrl.
        String _serverName = orderServerUrl + action;
        AppLog.log("Making server request to %s...", _serverName);

        try {
            // ApiClient.initialize with orderServerUrl supplies the Retrofit service. enqueue
            // returns at once and the callback runs later on another thread, so exceptions raised
            // inside the callback never reach the catch clauses of this method.
            ApiClient.initialize(orderServerUrl,settings.getAndroidContext()).getService().getPharmacyList().enqueue(new Callback<JsonObject>() {

                // Network failures and body conversion errors arrive here from Retrofit and go to
                // the listener unchanged.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLog.log(t.getMessage());
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit leaves body() null for non-2xx replies; in that case, and for a
                    // null response, neither listener method is called.
                    if (response != null && response.body() != null) {
                        try {
                            // The Gson tree is turned into text and parsed again with org.json so
                            // the shared key checks can work on a JSONObject. getJSONObject throws
                            // JSONException when the wrapper key is missing, and the catch below
                            // sends that to onFailure.
                            JSONObject content = new JSONObject(response.body().toString());
                            JSONObject serverResponse = content.getJSONObject("pillpopperResponse");
                            AppLog.log("Server request successful");
                            logResponse(content.toString(), null);

                            // detached must be the integer 1 for the reset. getInt throws
                            // JSONException for a value that is not numeric, and that exception
                            // reaches onFailure instead.
                            if (AppUtils.hasNonNull(serverResponse, detachedKey)) {
                                if (serverResponse.getInt(detachedKey) == 1) {
                                    AppLog.log("Got detatched indication! Self-destructing.");
                                    // State is reset and the warning flag set before
                                    // System.exit(0) ends the process; nothing after this point in
                                    // the callback runs, and the listener is never called.
                                    settings.resetState();
                                    settings.getState().setDetachedWarning(true);
                                    System.exit(0);
                                }
                            }

                            // Check for server error
                            if (AppUtils.hasNonNull(serverResponse, errorTextKey)) {
                                // An error reply goes to onFailure as a ServerException that
                                // carries the server's texts; the return keeps onSuccess from also
                                // being called.
                                ServerException se = new ServerException(serverResponse);
                                listener.onFailure(se);
                                return;
                            }


                            new StringBuilder().append("Res----   ").append(serverResponse.toString());
                            listener.onSuccess(serverResponse);
                        } catch (JSONException |
                                IOException | DrugUnmarshalException e) {
                            e.printStackTrace();
                            listener.onFailure(e);
                        }
                    }
                }
            });
            return;
        } catch (ParseException e) {
            // Only the code that runs before enqueue returns can reach these clauses.
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e
                            .getMessage());
            throw new ServerException();
        }
    }

    /**
     * Executes the specified request and returns the result.
     *
     * @param request the request to execute.
     * @return the server response.
     * @throws ServerException if an error occurred
     */
    public JSONObject executeRequest(ServerRequest request) throws ServerException {
        // Posts the closed request file as the body to serverUrl and blocks until the reply
        // arrives, so it has to run off the main thread; Android rejects network calls on the main
        // thread.
        request.ensureClosed();

        AppLog.log("Making server request to %s...", serverUrl);

        // Make request
        HttpPost post = new HttpPost(serverUrl);
        // Each request gets 60 seconds to connect and 60 seconds between reads.
        applyTimeouts(post);

        HttpResponse response = null;
        try {
            // FileEntity reads the file when the request is sent, so the file must still exist
            // when execute runs; it is deleted only after the exchange.
            post.setEntity(new FileEntity(request.getFile(), "text/plain"));

            // Fetched from the preferences singleton on every call, so a token stored after the
            // previous request is picked up.
            deviceInfo= DoseCastPreferences.getInstance(settings.getAndroidContext());
            // A bearer token is sent only when the stored token is non-null, not blank after
            // trimming, and the app is not in guest mode; otherwise the fixed Authorization value
            // below is sent.
            if(deviceInfo.getJwtAccessToken()!=null && !deviceInfo.getJwtAccessToken().trim().equalsIgnoreCase("") && !deviceInfo.isGuestMode()){

                // Example: a stored token abc gives the header value Bearer abc.
                post.setHeader("Authorization", "Bearer" +" "+ deviceInfo.getJwtAccessToken());
            }
            else{
                post.setHeader("Authorization", "AUTHORIZATION_KEY_PLACEHOLDER");
            }
            // Set directly on the request. HttpClient's content interceptor adds the entity's
            // text/plain type only when no Content-Type header is present, so application/json is
            // the type actually sent.
            post.setHeader("Content-Type", "application/json");

            // The file is read once more to confirm it holds a JSON object before anything is
            // sent.
            String fileString = readFile(request.getFile());
            AppLog.log("http post: req step 1:  ", fileString);
            // Malformed text makes Gson throw JsonSyntaxException, which is caught below; an empty
            // file instead gives null, which the check that follows catches.
            JsonObject reqJson = new Gson().fromJson(fileString, JsonObject.class);

            // Rejects an empty or whitespace-only file and a null Gson result before any network
            // traffic.
            if(fileString.trim().equalsIgnoreCase("") || reqJson==null)
                throw new ServerException();

            AppLog.log("SyncURL", "reqObject: " + reqJson.toString());

            // FileEntity is repeatable, so reading it here for the log does not use it up; execute
            // reads the same file again.
            AppLog.log("SyncURL", "Entity: " +
                    EntityUtils.toString(post.getEntity()));

            // Returns once the status line and headers are in; the body is read later by
            // EntityUtils.toString.
            response = httpClient.execute(post);

            // Deleted right after the exchange and before the status check, so a request that
            // failed cannot be resent with the same ServerRequest.
            request.getFile().delete();

            // Check status code
            StatusLine status = response.getStatusLine();
            new StringBuilder().append("status code = ").append(status.getStatusCode());
            // Only 200 is accepted. A 201 or 204 also becomes ServerException, and that body is
            // never read.
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                AppLog.log("http post: got non-200 status %d",
                        status.getStatusCode());
                throw new ServerException();
            }

            AppLog.log("Server request successful");

            // Get contents
            String responseJson = EntityUtils.toString(response.getEntity());

            // Get JSON response object
            JSONObject content = new JSONObject(responseJson);
            // The reply must be an outer object holding the response wrapper key; only the inner
            // object is returned, and a missing key throws JSONException.
            JSONObject serverResponse = content.getJSONObject("pillpopperResponse");

            // This check runs before the error check, so a detached reply ends the process even
            // when it also carries errorText.
            if (AppUtils.hasNonNull(serverResponse, detachedKey)) {
                if (serverResponse.getInt(detachedKey) == 1) {
                    AppLog.log("Got detatched indication! Self-destructing.");
                    settings.resetState();
                    settings.getState().setDetachedWarning(true);
                    System.exit(0);
                }
            }

            // Check for server error
            if (AppUtils.hasNonNull(serverResponse, errorTextKey)) {
                // This ServerException, like the ones thrown above inside this try, is caught by
                // the generic Exception clause below and replaced with a new empty one. The server
                // texts then survive only in the log line written by the JSON constructor.
                throw new ServerException(serverResponse);
            }

            return serverResponse;
        } catch (ClientProtocolException e) {
            AppLog.log("http post: client protocol exception");
            throw new ServerException();
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (JSONException e1) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e1
                            .getMessage());
            throw new ServerException();
        } catch (com.google.gson.JsonSyntaxException e3) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e3
                            .getMessage());
            throw new ServerException();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own clause; reading
            // a large request file into strings for logging can use up memory.
            AppLog.log(
                    "outofmemoryError while printing logs: %s", e
                            .getMessage());
            throw new ServerException();
        } catch (Exception e) {
            // Also catches the ServerExceptions thrown inside the try, as described at the error
            // check above.
            e.printStackTrace();
            throw new ServerException();
        } finally {
            // Closing the content stream returns the pooled connection to the manager. A null
            // entity, or one that was already read fully, only causes an exception that is ignored
            // here.
            try {
                if (response != null)
                    response.getEntity().getContent().close();
            } catch (Exception e) {
            } // Ignore error
        }
    }

    /**
     * Executes the specified request and returns the result.
     *
     * @param request the request to execute.
     * @return the server response.
     * @throws ServerException if an error occurred
     */
    public JSONObject executeRequestVerbose(ServerRequest request) throws ServerException {
        // Same exchange, headers, status rule and reply checks as executeRequest; see that method
        // for the details.
        request.ensureClosed();

        AppLog.log("Making server request to %s...", serverUrl);

        // Make request
        HttpPost post = new HttpPost(serverUrl);
        applyTimeouts(post);

        HttpResponse response = null;
        try {
            post.setEntity(new FileEntity(request.getFile(), "text/plain"));

            deviceInfo= DoseCastPreferences.getInstance(settings.getAndroidContext());
            if(deviceInfo.getJwtAccessToken()!=null && !deviceInfo.getJwtAccessToken().trim().equalsIgnoreCase("") && !deviceInfo.isGuestMode()){

                post.setHeader("Authorization", "Bearer" +" "+ deviceInfo.getJwtAccessToken());
            }
            else{
                post.setHeader("Authorization", "AUTHORIZATION_KEY_PLACEHOLDER");
            }
            post.setHeader("Content-Type", "application/json");

            String fileString = readFile(request.getFile());
            AppLog.log("http post: req step 1:  ", fileString);
            JsonObject reqJson = new Gson().fromJson(fileString, JsonObject.class);

            // There is no empty-file or null check here. If Gson returns null, this line throws
            // NullPointerException before any network traffic, and the generic clause turns it
            // into ServerException.
            AppLog.log("SyncURL", "reqObject: " + reqJson.toString());

            AppLog.log("SyncURL", "Entity: " +
                    EntityUtils.toString(post.getEntity()));

            response = httpClient.execute(post);

            request.getFile().delete();

            // Check status code
            StatusLine status = response.getStatusLine();
            new StringBuilder().append("status code = ").append(status.getStatusCode());
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                AppLog.log("http post: got non-200 status %d",
                        status.getStatusCode());
                throw new ServerException();
            }

            AppLog.log("Server request successful");

            // Get contents
            String responseJson = EntityUtils.toString(response.getEntity());

            // Get JSON response object
            JSONObject content = new JSONObject(responseJson);
            JSONObject serverResponse = content.getJSONObject("pillpopperResponse");

            if (AppUtils.hasNonNull(serverResponse, detachedKey)) {
                if (serverResponse.getInt(detachedKey) == 1) {
                    AppLog.log("Got detatched indication! Self-destructing.");
                    settings.resetState();
                    settings.getState().setDetachedWarning(true);
                    System.exit(0);
                }
            }

            // Check for server error
            if (AppUtils.hasNonNull(serverResponse, errorTextKey)) {
                throw new ServerException(serverResponse);
            }

            return serverResponse;
        } catch (ClientProtocolException e) {
            AppLog.log("http post: client protocol exception");
            throw new ServerException();
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (JSONException e1) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e1
                            .getMessage());
            throw new ServerException();
        } catch (com.google.gson.JsonSyntaxException e3) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e3
                            .getMessage());
            throw new ServerException();
        } catch (OutOfMemoryError e) {
            AppLog.log(
                    "outofmemoryError while printing logs: %s", e
                            .getMessage());
            throw new ServerException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerException();
        } finally {
            try {
                if (response != null)
                    response.getEntity().getContent().close();
            } catch (Exception e) {
            } // Ignore error
        }
    }

    /**
     * Asynchronously executes the specified request and reports the result to the listener.
     *
     * @param request the request to execute.
     * @param action  the action name of the request.
     * @param listener receives the server response or the failure.
     * @return always null.
     * @throws ServerException if an error occurred
     */
    public Object sendAsyncRequest(ServerRequest request, final String action, final ResponseCallback listener) throws ServerException {
        // Requires a closed request. The network exchange runs on a Retrofit thread, and the
        // outcome reaches the caller only through the listener; the return value is always null.
        request.ensureClosed();

        AppLog.log("Making server request to %s...", serverUrl);

        try {
            // Outside strings, tabs are only whitespace to JSON, and JsonWriter escapes any tab
            // inside a string value, so removing them does not change the parsed object.
            String requestText = readFile(request.getFile()).replaceAll("\t", "");
            new StringBuilder().append("Req----   ").append(requestText.toString());
            logResponse(requestText, action);
            // The file is deleted before the call is queued; from here on the parsed reqJson is
            // the only copy of the body.
            request.getFile().delete();
            final JsonObject reqJson = new Gson().fromJson(requestText, JsonObject.class);
            // ApiClient.reinitialize with serverUrl supplies the service, and sendToRoot takes the
            // parsed request object as its body.
            ApiClient.reinitialize(serverUrl,settings.getAndroidContext()).getService().sendToRoot(reqJson).enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLog.log(t.getMessage());
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A 401 shows the retry dialog on the activity held in appContext and calls no
                    // listener method, so the caller gets no callback for that reply.
                    if (response != null && response.code() == 401) {
                        AppUtils.showRetryDialog(appContext);

                    } else if (response != null && response.body() != null) {
                        try {
                            JSONObject content = new JSONObject(response.body().toString());
                            JSONObject serverResponse = content.getJSONObject("pillpopperResponse");
                            AppLog.log("Server request successful");
                            logResponse(content.toString(), null);

                            if (AppUtils.hasNonNull(serverResponse, detachedKey)) {
                                if (serverResponse.getInt(detachedKey) == 1) {
                                    AppLog.log("Got detatched indication! Self-destructing.");
                                    settings.resetState();
                                    settings.getState().setDetachedWarning(true);
                                    System.exit(0);
                                }
                            }

                            // Check for server error
                            if (AppUtils.hasNonNull(serverResponse, errorTextKey)) {
                                // Thrown inside the callback and caught just below, so here the
                                // listener receives the ServerException that carries the server's
                                // texts.
                                throw new ServerException(serverResponse);
                            }


                            new StringBuilder().append("Res----   ").append(serverResponse.toString());
                            listener.onSuccess(serverResponse);
                        } catch (JSONException | ServerException |
                                IOException | DrugUnmarshalException e) {
                            e.printStackTrace();
                            listener.onFailure(e);
                        }
                    } else {
                        // A null response, or any other reply without a body such as a non-2xx
                        // code other than 401, is reported as a bare ServerException.
                        listener.onFailure(new ServerException());
                    }
                }
            });
            return null;
        } catch (ClientProtocolException e) {
            AppLog.log("http post: client protocol exception");
            throw new ServerException();
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        }
        catch (Exception e) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e
                            .getMessage());
            throw new ServerException();
        }
    }

    /**
     * Asynchronously executes the specified request and reports the result to the listener.
     *
     * @param request the request to execute.
     * @param action  the action name of the request.
     * @param listener receives the server response or the failure.
     * @throws ServerException if an error occurred
     */
    public void sendAsyncRequestSafe(ServerRequest request, final String action, final ResponseCallback listener) throws ServerException {
        // Unlike sendAsyncRequest, this method does not call ensureClosed, the callback expects
        // response to be non-null, and a reply with no body is reported as onFailure(null), so the
        // listener must accept a null Throwable.
        AppLog.log("Making server request to %s...", serverUrl);

        try {
            String requestText = readFile(request.getFile()).replaceAll("\t", "");
            new StringBuilder().append("Req----   ").append(requestText.toString());
            logResponse(requestText, action);

            request.getFile().delete();
            final JsonObject reqJson = new Gson().fromJson(requestText, JsonObject.class);
            ApiClient.reinitialize(serverUrl,settings.getAndroidContext()).getService().sendToRoot(reqJson).enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLog.log(t.getMessage());
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Everything in the callback, including the key checks, sits inside one
                        // try, so any of the listed exceptions reaches onFailure.
                        if (response.code() == 401) {
                            AppUtils.showRetryDialog(appContext);

                        } else if (response.body() != null) {
                            JSONObject content = new JSONObject(response.body().toString());
                            JSONObject serverResponse = content.getJSONObject("pillpopperResponse");
                            AppLog.log("Server request successful");
                            logResponse(content.toString(), null);

                            if (AppUtils.hasNonNull(serverResponse, detachedKey)) {
                                if (serverResponse.getInt(detachedKey) == 1) {
                                    AppLog.log("Got detatched indication! Self-destructing.");
                                    settings.resetState();
                                    settings.getState().setDetachedWarning(true);
                                    System.exit(0);
                                }
                            }

                            // Check for server error
                            if (AppUtils.hasNonNull(serverResponse, errorTextKey)) {
                                throw new ServerException(serverResponse);
                            }


                            new StringBuilder().append("Res----   ").append(serverResponse.toString());
                            listener.onSuccess(serverResponse);
                        } else {
                            // A reply without a body, for example a non-2xx code other than 401,
                            // arrives here with no exception object.
                            listener.onFailure(null);
                        }
                    } catch (JSONException | ServerException |
                            IOException | DrugUnmarshalException e) {
                        e.printStackTrace();
                        listener.onFailure(e);
                    }
                }
            });
            return;
        } catch (IOException e) {
            AppLog.log("http post: I/O exception: %s", e
                    .toString());
            throw new ServerException();
        } catch (ParseException e) {
            AppLog.log("http post: html parse exception");
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "http post: got non-json response from server: %s", e
                            .getMessage());
            throw new ServerException();
        }
    }

    /**
     * Writes the string into the app's private files directory and replaces any earlier content,
     * since append is false. getBytes uses the platform default charset, and I/O errors are only
     * printed, so the caller cannot tell whether the write succeeded.
     */
    public void writeFile(Context context, String filename, String contents) {
        try {
            File file = context.getFilesDir();
            File mypath = new File(file, filename);
            // createNewFile returns false when the file already exists; the stream opened next
            // truncates it in either case.
            mypath.createNewFile();
            FileOutputStream fos = new FileOutputStream(mypath, false);
            fos.write((contents).getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronously uploads the specified blob.
     *
     * @param guid the blob GUID
     * @param file file containing the blob data
     * @param listener notified on success or failure, may be null
     */
    public void uploadBlobAsync(final String guid, final File file, final ResponseCallback listener) {
        try {
            // Example: guid abc gives serverUrl followed by putblob?guid=abc; the guid is not
            // encoded.
            final String action = buildRequestUrl(putBlobAction, guid);
            AppLog.log("SYNC: Making blob get request to %s, writing to %s...", action, file);
            new StringBuilder().append("File Size = ").append(file.length());


            // The whole file is read into memory for the request body, so very large blobs raise
            // memory use for the length of the upload.
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet"), FileBytes.readBytes(file));

            String toEncode = Base64.encodeToString(FileBytes.readBytes(file), Base64.DEFAULT);
            // The full URL built above is passed to uploadFile, and ApiClient receives serverUrl
            // as its base.
            ApiClient.initialize(serverUrl,settings.getAndroidContext()).getService().uploadFile(action, requestBody).enqueue(new Callback<okhttp3.ResponseBody>() {

                @Override
                public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        listener.onFailure(t);
                    }
                }

                // A 401 shows the retry dialog without calling the listener. Any other reply with
                // a body counts as success, whatever its status code.
                @Override
                public void onResponse(Call<okhttp3.ResponseBody> call, final Response<okhttp3.ResponseBody> response) {
                    // A 401 shows the retry dialog without calling the listener. A response
                    // without a body is reported through onFailure.
                    if (response != null && response.code() == 401) {
                        AppUtils.showRetryDialog(appContext);
                    } else {
                        try {
                            okhttp3.ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                if (listener != null) {
                                    // Success carries no payload; the content of the reply body is
                                    // not read.
                                    listener.onSuccess(null);
                                }
                            } else if (listener != null) {
                                // Reached when body() is null, as it is for non-2xx replies other
                                // than 401.
                                listener.onFailure(new ServerException());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Failures before the call is queued, such as an unreadable file in
            // FileBytes.readBytes, are reported on the caller's thread before the method returns.
            AppLog.log("SYNC: ...blob get failure: %s", ex.toString());

            if (listener != null) {
                listener.onFailure(ex);
            }
        }
    }

    /**
     * Uploads the specified blob.
     *
     * @param guid the blob GUID
     * @param file file containing the blob data
     * @return true if successful
     */
    public boolean uploadBlob(final String guid, final File file) {
        // Construct request
        HttpResponse response = null;
        try {
            // The synchronous version of uploadBlobAsync: it posts the file as
            // application/octet-stream to the putblob URL and reports success only when the status
            // is exactly 200.
            final String action = buildRequestUrl(putBlobAction, guid);
            AppLog.log("SYNC: Making blob put request to %s with %s...", action, file);

            // Blocks the calling thread for up to the timeouts set by applyTimeouts.
            HttpPost post = new HttpPost(action);
            applyTimeouts(post);

            // Set post entity
            post.setEntity(new FileEntity(file, "application/octet-stream"));

            // Do request
            response = httpClient.execute(post);

            // Check status code
            checkBlobResponse(response);

            AppLog.log("SYNC: ...blob put success");
        } catch (Exception e) {
            AppLog.log("SYNC: ...blob put failure: %s", e.toString());
            // Every failure, from a missing file to a status other than 200, becomes false with
            // only a log line.
            return false;
        } finally {
            // Releases the pooled connection whether the upload worked or not; errors while
            // closing are ignored.
            try {
                if (response != null)
                    response.getEntity().getContent().close();
            } catch (Exception e) {
            } // Ignore error
        }

        return true;
    }

    /**
     * Uploads the specified blob and notifies the registration callbacks.
     *
     * @param guid the blob GUID
     * @param file file containing the blob data
     * @return true if successful
     */
    public boolean uploadBlobWithCallback(final String guid, final File file, final ServerRequests.RegistrationCallback registrationCallbacks) {
        // Construct request
        HttpResponse response = null;
        // Same upload as uploadBlob. It also notifies the callbacks on the calling thread, and
        // onSuccess receives an empty string.
        try {
            final String action = buildRequestUrl(putBlobAction, guid);
            AppLog.log("SYNC: Making blob put request to %s with %s...", action, file);

            HttpPost post = new HttpPost(action);
            applyTimeouts(post);

            // Set post entity
            post.setEntity(new FileEntity(file, "application/octet-stream"));

            // Do request
            response = httpClient.execute(post);

            // Check status code
            checkBlobResponse(response);

            AppLog.log("SYNC: ...blob put success");
            registrationCallbacks.onSuccess("");
        } catch (Exception e) {
            AppLog.log("SYNC: ...blob put failure: %s", e.toString());
            // onFailure runs before the finally block releases the connection, and it runs for
            // every failure, including a non-200 status.
            registrationCallbacks.onFailure();
            return false;
        } finally {
            try {
                if (response != null)
                    response.getEntity().getContent().close();
            } catch (Exception e) {
            } // Ignore error
        }

        return true;
    }

    /**
     * Sends a support message to server
     *
     * @throws ServerException
     */
    public JsonObject sendSupportMessage(String supportId, String userId, String msg, String supportType,
                                                 String support_status, String support_type, boolean isReinitiate, String groupName) throws ServerException {
        try {
            // No action field is written; the request is passed on under the order-server path for
            // user-to-pharmacy messages.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "supportType", supportType);
            AppUtils.writeOptionalString(writer, "userId", userId);
            AppUtils.writeOptionalString(writer, "msg", msg);
            AppUtils.writeOptionalString(writer, "support_status", support_status);
            AppUtils.writeOptionalString(writer, "support_type", support_type);
            AppUtils.writeOptionalString(writer, "groupName", groupName);
            // When re-initiating, the old id goes into oldSupportId and supportId is sent empty;
            // otherwise supportId carries the given id.
            if(isReinitiate){
                AppUtils.writeOptionalString(writer, "oldSupportId", supportId);
                AppUtils.writeOptionalString(writer, "supportId", "");
            }else{
                AppUtils.writeOptionalString(writer, "supportId", supportId);
            }

            request.close();

            // This must run before sendRequestAndReport, because that method deletes the file; in
            // the other order parseResponse would fail on a missing file.
            JsonObject serverResponse = parseResponse(request);
            serverResponse.toString();

            // Any ServerException from here is caught by this method's generic clause and rethrown
            // as a new bare ServerException.
            sendRequestAndReport(request, userToPharmacyPath);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Resends a failed message to the pharmacy
     *
     * @throws ServerException
     */
    public JsonObject resendFailedMessage(String messageId) throws ServerException {
        try {
            // Builds a body holding only the constructor fields and messageId, then follows the
            // same parse-then-report order as sendSupportMessage.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "messageId", messageId);
            request.close();

            // Parsed before sendRequestAndReport deletes the file; the caller receives this
            // request object.
            JsonObject serverResponse = parseResponse(request);
            serverResponse.toString();

            sendRequestAndReport(request, failedMessageToPharmacyPath);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Requests a verification code sent to the mobile number
     * @throws ServerException
     */
    public JsonObject sendVerificationCode(String accountId, String mobile, String mobileHash, String countryCode, String countryCodeHash) throws ServerException {
        try {
            // Sends the verification request synchronously through executeRequest and returns the
            // request body that was read back from the file.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "SendVerificationCodeOnMobile");

            // The constructor has already written userId when the state has an account, so the
            // body can hold userId twice. Gson keeps the later value when it reads such a body
            // back, so this argument wins there.
            if (accountId != null &&
                    !accountId.isEmpty()) {
                AppUtils.writeOptionalString(writer, "userId", accountId);
            }

            // Each value goes out twice: as the result of AppUtils.encryptAes on the value, and as
            // AppUtils.sha256 of the separate hash argument under the matching Hash key.
            AppUtils.writeOptionalString(writer, "mobile",
                    AppUtils.encryptAes(mobile));
            AppUtils.writeOptionalString(writer, "mobileHash",
                    AppUtils.sha256(mobileHash));

            AppUtils.writeOptionalString(writer, "countryCode",
                    AppUtils.encryptAes(countryCode));
            AppUtils.writeOptionalString(writer, "countryCodeHash",
                    AppUtils.sha256(countryCodeHash));

            request.close();

            // Parsed before executeRequest, which deletes the file; the method returns this parsed
            // request object.
            String requestText = readFile(request.getFile()).replaceAll("\t", "");
            JsonObject serverResponse = new Gson().fromJson(requestText, JsonObject.class);

            // A failed send throws ServerException, which the generic clause below turns into a
            // new bare ServerException.
            JSONObject jsonObject = executeRequest(request);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Updates the user's profile details on the server
     * @throws ServerException
     */
    public JsonObject updateProfile(String accountId, String emailId, String firstName, String lastName,
                                                String profileImageGuid, String dob, String countryCode, String mobile, String zipCode, String version, String dodId, String pharmacyId) throws ServerException {
        try {
            // Sends an UpdateProfileDetails request synchronously and returns the request body
            // read back from its file.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "UpdateProfileDetails");

            if (accountId != null &&
                    !accountId.isEmpty()) {
                AppUtils.writeOptionalString(writer, "userId", accountId);
            }

            // Here the digest is taken from the same plain value that is encrypted, not from a
            // separate hash argument as in createUserFull.
            AppUtils.writeOptionalString(writer, "emailId",
                    AppUtils.encryptAes(emailId));
            AppUtils.writeOptionalString(writer, "emailIdHash",
                    AppUtils.sha256(emailId));

            AppUtils.writeOptionalString(writer, "firstName",
                    AppUtils.encryptAes(firstName));
            AppUtils.writeOptionalString(writer, "firstNameHash",
                    AppUtils.sha256(firstName));

            AppUtils.writeOptionalString(writer, "lastName",
                    AppUtils.encryptAes(lastName));
            AppUtils.writeOptionalString(writer, "lastNameHash",
                    AppUtils.sha256(lastName));

            // gender is always sent as the encryption and the digest of an empty string, whatever
            // the user's data holds.
            AppUtils.writeOptionalString(writer, "gender", AppUtils.encryptAes(""));
            AppUtils.writeOptionalString(writer, "genderHash", AppUtils.sha256(""));

            AppUtils.writeOptionalString(writer, "dob",
                    AppUtils.encryptAes(dob));
            AppUtils.writeOptionalString(writer, "dobHash",
                    AppUtils.sha256(dob));

            AppUtils.writeOptionalString(writer, "version",
                    version);
            AppUtils.writeOptionalString(writer, "profileImage",
                    profileImageGuid);
            AppUtils.writeOptionalString(writer, "pharmacyId",
                    pharmacyId);

            // A non-empty countryCode is encrypted and digested. A null or empty value is written
            // as it is under both keys, so an empty string goes out as two empty strings; what
            // happens for null is up to writeOptionalString. mobile and zipCode below follow the
            // same rule.
            if (countryCode != null && !countryCode.equals("")) {
                AppUtils.writeOptionalString(writer, "countryCode",
                        AppUtils.encryptAes(countryCode));
                AppUtils.writeOptionalString(writer, "countryCodeHash",
                        AppUtils.sha256(countryCode));
            } else {
                AppUtils.writeOptionalString(writer, "countryCode",
                        countryCode);
                AppUtils.writeOptionalString(writer, "countryCodeHash",
                        countryCode);
            }

            if (mobile != null && !mobile.equals("")) {
                AppUtils.writeOptionalString(writer, "mobile",
                        AppUtils.encryptAes(mobile));
                AppUtils.writeOptionalString(writer, "mobileHash",
                        AppUtils.sha256(mobile));
            } else {
                AppUtils.writeOptionalString(writer, "mobile",
                        mobile);
                AppUtils.writeOptionalString(writer, "mobileHash",
                        mobile);
            }

            if (zipCode != null && !zipCode.equals("")) {
                AppUtils.writeOptionalString(writer, "zipCode",
                        AppUtils.encryptAes(zipCode));
                AppUtils.writeOptionalString(writer, "zipCodeHash",
                        AppUtils.sha256(zipCode));
            } else {
                AppUtils.writeOptionalString(writer, "zipCode",
                        zipCode);
                AppUtils.writeOptionalString(writer, "zipCodeHash",
                        zipCode);
            }

            request.close();

            // Parsed before executeRequest deletes the file; the caller receives this request
            // object rather than the server's reply.
            JsonObject serverResponse = parseResponse(request);
            executeRequest(request);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (JSONException e) {
            AppLog.log(
                    "got json exception parsing response: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerException();
        }
    }


    /**
     * Updates the user's pharmacy on the server
     * @throws ServerException
     */
    public JsonObject updateUserPharmacy(String profileId, String userId, String pharmacyId) throws ServerException {
        try {
            // Sends an UpdateUserPharmacy request synchronously and returns the request body read
            // back from its file.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "UpdateUserPharmacy");

            AppUtils.writeOptionalString(writer, "userProfileId", profileId);

            AppUtils.writeOptionalString(writer, "userId", userId);
            AppUtils.writeOptionalString(writer, "pharmacyId", pharmacyId);

            // Preferences are written in Sync mode into the same inner object, after the pharmacy
            // fields and before close() adds currentTime.
            settings.getState().getPreferences().marshal(writer,
                    Preferences.MarshalMode.Sync);
            request.close();

            JsonObject serverResponse = parseResponse(request);
            // Its ServerException is caught by the generic clause below and replaced with a new
            // bare one.
            executeRequest(request);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        }catch (Exception e) {
            e.printStackTrace();
            throw new ServerException();
        }
    }
    /**
     * Verifies user profile
     * @throws ServerException
     */
    public JsonObject verifyUserProfile(String accountId, String emailIdHash, String verificationCode) throws ServerException {
        try {
            // Sends a VerifyUserProfile request synchronously and returns the request body read
            // back from its file.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "VerifyUserProfile");

            // The emailIdHash argument goes through AppUtils.sha256 again before it is written.
            AppUtils.writeOptionalString(writer, "emailIdHash",
                    AppUtils.sha256(emailIdHash));
            if (accountId != null &&
                    !accountId.isEmpty()) {
                AppUtils.writeOptionalString(writer, "userId", accountId);
            }
            AppUtils.writeOptionalString(writer, "verificationCode",
                    verificationCode);

            request.close();

            // Parsed before executeRequest deletes the file.
            JsonObject serverResponse = parseResponse(request);
            executeRequest(request);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Builds a request accepting a med friend invitation
     * @throws ServerException
     */
    public JsonObject acceptMedFriendInvitation(String inviterEmailHash,
                                                        String userId) throws ServerException {
        try {
            // Builds the request and returns it read back from its file, which is then deleted;
            // nothing is sent to the server here.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "AcceptMedFriendInvitationWithoutToken");

            AppUtils.writeOptionalString(writer, "userId", userId);


            // inviterEmail carries the inviterEmailHash argument exactly as given.
            AppUtils.writeOptionalString(writer, "inviterEmail",
                    inviterEmailHash);
            request.close();

            // Parsed before the delete below; an empty file leads to NullPointerException at the
            // toString call and then to ServerException.
            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            serverResponse.toString();
            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }


    /**
     * Requests the support messages of a user
     * @throws ServerException
     */
    public JsonObject getSupportMessages(String userId) throws ServerException {
        try {
            // The body holds the constructor fields and the given userId, which can repeat the
            // constructor's own userId; the file is then consumed by sendRequestAndReport.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "userId",
                    userId);
            request.close();


            // Parsed before sendRequestAndReport deletes the file.
            JsonObject serverResponse = parseResponse(request);
            sendRequestAndReport(request, supportMessagesPath);
            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }


    /**
     * Changes the user's password
     * @throws ServerException
     */
    public JsonObject changePassword(String emailIdHash, String currentPassword, String newPassword, String accountId) throws ServerException {
        try {
            // Sends a UserChangePassword request synchronously and returns the request body read
            // back from its file.
            ServerRequest request = new ServerRequest();

            // Begin sending request
            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "UserChangePassword");
            // emailIdHash is written exactly as given, with no second sha256 step, unlike
            // verifyUserProfile.
            AppUtils.writeOptionalString(writer, "emailIdHash", emailIdHash);
            // Both passwords go out twice, encrypted and through AppUtils.sha256 of the same plain
            // value.
            AppUtils.writeOptionalString(writer, "currentPassword",
                    AppUtils.encryptAes(currentPassword));
            AppUtils.writeOptionalString(writer, "currentPasswordHash",
                    AppUtils.sha256(currentPassword));
            AppUtils.writeOptionalString(writer, "newPassword",
                    AppUtils.encryptAes(newPassword));
            AppUtils.writeOptionalString(writer, "newPasswordHash",
                    AppUtils.sha256(newPassword));
            if (accountId != null &&
                    !accountId.isEmpty()) {
                AppUtils.writeOptionalString(writer, "userId", accountId);
            }
            request.close();
            // Parsed before executeRequest deletes the file.
            JsonObject serverResponse = parseResponse(request);
            executeRequest(request);

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Creates a new user
     *
     * @return the new user Id
     * @throws ServerException
     */
    public String createUser(boolean ignoreOldAccounts) throws ServerException {
        try {
            // Unlike the builders that return their request, this method sends CreateUser and
            // returns the new userId string from the server's reply.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            // Set fields
            AppUtils.writeOptionalString(writer, "action", "CreateUser");
            // tosAgreed is always written as true.
            AppUtils.writeOptionalBoolean(writer, "tosAgreed", true);
            AppUtils.writeOptionalBoolean(writer, "ignoreOldAccounts",
                    ignoreOldAccounts);

            // Marshal preferences
            settings.getState().getPreferences().marshal(writer,
                    Preferences.MarshalMode.Sync);
            // After close the request is sent. A ServerException from executeRequest passes
            // through unchanged, because this method catches only IOException and JSONException.
            request.close();

            // Do request
            JSONObject serverResponse = executeRequest(request);

            // Get the new user ID
            String newUserId = serverResponse.getString("userId");
            // Reached only when getString found userId; a missing or null value throws
            // JSONException, which is reported as ServerException.
            AppLog.log("Got new userid from server: %s", newUserId);

            return newUserId;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (JSONException e) {
            AppLog.log(
                    "got json exception parsing response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Creates a new user
     *
     * @return the request as JSON
     * @throws ServerException
     */
    public JsonObject createUserRaw(boolean ignoreOldAccounts) throws ServerException {
        try {
            // Sends the same CreateUser body as createUser but returns the request read back from
            // the file instead of the new user id.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();
            AppUtils.writeOptionalString(writer, "action", "CreateUser");
            AppUtils.writeOptionalBoolean(writer, "tosAgreed", true);
            AppUtils.writeOptionalBoolean(writer, "ignoreOldAccounts",
                    ignoreOldAccounts);

            settings.getState().getPreferences().marshal(writer,
                    Preferences.MarshalMode.Sync);
            request.close();
            // Read before executeRequest deletes the file; tabs are removed as in parseResponse.
            String requestText = readFile(request.getFile()).replaceAll("\t", "");
            JsonObject serverResponse = new Gson().fromJson(requestText, JsonObject.class);

            JSONObject jsonObject = executeRequest(request);
            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception parsing response: %s", e.getMessage());
            throw new ServerException();
        }
    }


    /**
     * Builds a CreateUser request with profile fields and returns it read back from its file,
     * which is then deleted; nothing is sent here. Each plain value is passed to
     * AppUtils.encryptAes, while its companion Hash argument, not the plain value, goes through
     * AppUtils.sha256.
     */
    public JsonObject createUserFull(boolean ignoreOldAccounts, String createUserProfile, String emailId, String emailIdHash, String password, String passwordHash, String firstName, String firstNameHash, String lastName, String lastNameHash, String gender, String genderHash, String dob, String dobHash, String countryCode, String countryCodeHash, String mobile, String mobileHash, String zipCode, String zipCodeHash, String pharmacyId, String dodId, String dodIdHash, String cognitoUsername) throws ServerException {
        try {
            // The constructor fields come first, then the flags and profile fields below, and
            // close() adds currentTime last.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            // Set fields
            AppUtils.writeOptionalString(writer, "action", "CreateUser");
            AppUtils.writeOptionalBoolean(writer, "tosAgreed", true);
            AppUtils.writeOptionalBoolean(writer, "ignoreOldAccounts",
                    ignoreOldAccounts);


            AppUtils.writeOptionalString(writer, "createUserProfile", createUserProfile);

            AppUtils.writeOptionalString(writer, "pharmacyId",
                    pharmacyId);

            AppUtils.writeOptionalString(writer, "emailId",
                    AppUtils.encryptAes(emailId));
            AppUtils.writeOptionalString(writer, "emailIdHash",
                    AppUtils.sha256(emailIdHash));

            AppUtils.writeOptionalString(writer, "password", "password");



            AppUtils.writeOptionalString(writer, "firstName",
                    AppUtils.encryptAes(firstName));
            AppUtils.writeOptionalString(writer, "firstNameHash",
                    AppUtils.sha256(firstNameHash));
            AppUtils.writeOptionalString(writer, "lastName",
                    AppUtils.encryptAes(lastName));
            AppUtils.writeOptionalString(writer, "lastNameHash",
                    AppUtils.sha256(lastNameHash));
            AppUtils.writeOptionalString(writer, "gender",
                    AppUtils.encryptAes(gender));
            AppUtils.writeOptionalString(writer, "genderHash",
                    AppUtils.sha256(genderHash));
            AppUtils.writeOptionalString(writer, "dob",
                    AppUtils.encryptAes(dob));
            AppUtils.writeOptionalString(writer, "dobHash",
                    AppUtils.sha256(dobHash));
            AppUtils.writeOptionalString(writer, "cognitoUsername",
                    cognitoUsername);


            // For a null or empty countryCode, the countryCodeHash argument is written as it is,
            // with no sha256 step; otherwise it is digested. mobile and zipCode below follow the
            // same rule.
            if (countryCode != null && !countryCode.equals("")) {
                AppUtils.writeOptionalString(writer, "countryCode",
                        AppUtils.encryptAes(countryCode));
                AppUtils.writeOptionalString(writer, "countryCodeHash",
                        AppUtils.sha256(countryCodeHash));
            } else {
                AppUtils.writeOptionalString(writer, "countryCode",
                        countryCode);
                AppUtils.writeOptionalString(writer, "countryCodeHash",
                        countryCodeHash);
            }

            if (mobile != null && !mobile.equals("")) {
                AppUtils.writeOptionalString(writer, "mobile",
                        AppUtils.encryptAes(mobile));
                AppUtils.writeOptionalString(writer, "mobileHash",
                        AppUtils.sha256(mobileHash));
            } else {
                AppUtils.writeOptionalString(writer, "mobile",
                        mobile);
                AppUtils.writeOptionalString(writer, "mobileHash",
                        mobileHash);
            }

            if (zipCode != null && !zipCode.equals("")) {
                AppUtils.writeOptionalString(writer, "zipCode",
                        AppUtils.encryptAes(zipCode));
                AppUtils.writeOptionalString(writer, "zipCodeHash",
                        AppUtils.sha256(zipCodeHash));
            } else {
                AppUtils.writeOptionalString(writer, "zipCode",
                        zipCode);
                AppUtils.writeOptionalString(writer, "zipCodeHash",
                        zipCodeHash);
            }

            // These two fields are written only for a non-empty id, and their keys are spelled
            // exactly DoDId and DoDidHash.
            if (dodId != null && !dodId.equals("")) {
                AppUtils.writeOptionalString(writer, "DoDId",
                        AppUtils.encryptAes(dodId));
                AppUtils.writeOptionalString(writer, "DoDidHash",
                        AppUtils.sha256(dodIdHash));
            }

            request.close();

            // Parsed, then the file is deleted; the caller receives the request object.
            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (JSONException e) {
            AppLog.log(
                    "got json exception parsing response: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerException();
        }
    }

    /**
     * Builds a request deleting a med friend or caregiver
     * @throws ServerException
     */
    public JsonObject deleteMedFriendOrCaregiver(String deleteUserId,
                                                            String inviteToEmailId, String phone, String type, String permissions, String userId) throws ServerException {
        try {
            // Builds a deleteMedFriendOrCaregiver request and returns it read back from its file,
            // which is then deleted; nothing is sent here.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "deleteMedFriendOrCaregiver");
            AppUtils.writeOptionalString(writer, "userId",
                    userId);
            AppUtils.writeOptionalString(writer, "deleteUserId",
                    deleteUserId);
            AppUtils.writeOptionalString(writer, "inviteToEmailId",
                    inviteToEmailId);
            // phone, type and permissions are written exactly as given.
            AppUtils.writeOptionalString(writer, "phone", phone);
            AppUtils.writeOptionalString(writer, "type", type);
            AppUtils.writeOptionalString(writer, "permissions", permissions);
            request.close();

            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            serverResponse.toString();

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }

    /**
     * Downloads the specified blob.
     *
     * @param guid    the blob GUID
     * @param outFile file to write blob to
     */
    public void downloadBlob(final String guid, final File outFile) {
        // Construct request
        HttpResponse response = null;
        InputStream dataStream = null;
        OutputStream fileStream = null;
        try {
            // A synchronous download. A status other than 200 throws before any file is opened, so
            // outFile is created or truncated only after the status check has passed.
            final String action = buildRequestUrl(getBlobAction, guid);
            AppLog.log("SYNC: Making blob get request to %s, writing to %s...", action,
                    outFile);

            HttpGet request = new HttpGet(action);
            applyTimeouts(request);

            // Do request
            response = httpClient.execute(request);

            // Check status code
            checkBlobResponse(response);

            // Get data stream
            dataStream = response.getEntity().getContent();
            // FileOutputStream creates or truncates outFile. If the copy fails partway, the
            // partial content stays on disk, because nothing here deletes it.
            fileStream = new BufferedOutputStream(
                    new FileOutputStream(outFile));
            FileStorage.copy(dataStream, fileStream);

            AppLog.log("SYNC: received blob %s", AppUtils.formatGuid(guid));
        } catch (Exception e) {
            // Failures are only logged and the method returns normally; the caller cannot tell
            // success from failure except by inspecting outFile.
            AppLog.log("SYNC: ...blob get failure: %s", e.toString());
        } finally {
            // The file stream is closed first so its buffered bytes are written out. The last step
            // closes the entity content again, which has no further effect when it is already
            // closed.
            if (fileStream != null)
                try {
                    fileStream.close();
                } catch (Exception e) {
                } // Ignore error
            if (dataStream != null)
                try {
                    dataStream.close();
                } catch (Exception e) {
                } // Ignore error
            try {
                if (response != null)
                    response.getEntity().getContent().close();
            } catch (Exception e) {
            } // Ignore error
        }
    }

    /**
     * Asynchronously downloads the specified blob.
     *
     * @param guid    the blob GUID
     * @param outFile file to write blob to
     * @param listener notified on success or failure, may be null
     */
    public void downloadBlobAsync(final String guid, final File outFile, final ResponseCallback listener) {
        // Arrays so the callback can hand the streams back for closing
        final InputStream[] dataStream = {null};
        // One-element arrays let the anonymous callback store the streams so a finally block can
        // close them.
        final OutputStream[] fileStream = {null};
        try {
            final String action = buildRequestUrl(getBlobAction, guid);
            AppLog.log("SYNC: Making blob get request to %s, writing to %s...", action,
                    outFile);

            // enqueue returns at once, so the outer finally below runs before any response
            // arrives; at that moment both arrays still hold null and it closes nothing.
            ApiClient.initialize(serverUrl, settings.getAndroidContext()).getService().downloadFile(action).enqueue(new Callback<okhttp3.ResponseBody>() {

                @Override
                public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                    // A 401 shows the retry dialog and calls no listener method, and no stream is
                    // opened.
                    if (response != null && response.code() == 401) {
                        AppUtils.showRetryDialog(appContext);
                    } else {
                        try {

                            okhttp3.ResponseBody responseBody = response.body();
                            if (responseBody != null) {

                                // Both streams are stored in the arrays so the finally block of
                                // this callback can close them on every path.
                                dataStream[0] = responseBody.byteStream();
                                fileStream[0] = new BufferedOutputStream(
                                        new FileOutputStream(outFile));
                                // FileStorage.saveStream receives the network stream and outFile;
                                // the BufferedOutputStream opened on the line above is closed in
                                // the finally block.
                                FileStorage.saveStream(dataStream[0], outFile);

                                AppLog.log("SYNC: received blob %s", AppUtils.formatGuid(guid));
                                if (listener != null) {
                                    listener.onSuccess(null);
                                }
                            } else {
                                if (listener != null) {
                                    // A reply without a body is reported as onFailure(null), so
                                    // the listener must accept a null Throwable.
                                    listener.onFailure(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        } finally {
                            // Runs after the listener has already been told the outcome; close
                            // errors are only printed.
                            try {
                                if (fileStream[0] != null)
                                    fileStream[0].close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (dataStream[0] != null)
                                    dataStream[0].close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                }

                @Override
                public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        listener.onFailure(t);
                    }
                }
            });
        } catch (Exception e) {
            AppLog.log("SYNC: ...blob get failure: %s", e.toString());
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            // Runs right after enqueue, before the callback, so in practice both arrays are still
            // null here.
            if (fileStream[0] != null)
                try {
                    fileStream[0].close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (dataStream[0] != null)
                try {
                    dataStream[0].close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * Builds a request for group information by group name
     *
     * @return the request as JSON
     * @throws ServerException
     */
    public JsonObject getGroupInfoByName(String groupName) throws ServerException {
        try {
            // Builds a GroupInfoByName request and returns it read back from its file, which is
            // then deleted; nothing is sent here.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "GroupInfoByName");

            AppUtils.writeOptionalString(writer, "groupName", groupName);
            request.close();

            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            serverResponse.toString();

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }


    /**
     * Builds a request for the MedFriends information
     *
     * @return the request as JSON
     * @throws ServerException
     */
    public JsonObject getMedFriends() throws ServerException {
        try {
            // Builds a getMedFriends request holding only the constructor fields and the action,
            // and returns it read back from its file, which is then deleted.
            ServerRequest request = new ServerRequest();

            JsonWriter writer = request.getJsonWriter();

            AppUtils.writeOptionalString(writer, "action",
                    "getMedFriends");
            request.close();

            JsonObject serverResponse = parseResponse(request);
            request.getFile().delete();
            serverResponse.toString();

            return serverResponse;
        } catch (IOException e) {
            AppLog.log(
                    "got json exception setting up request: %s", e.getMessage());
            throw new ServerException();
        } catch (Exception e) {
            AppLog.log(
                    "got json exception response: %s", e.getMessage());
            throw new ServerException();
        }
    }


    /**
     * Reads the request's own file, not a server reply, removes tabs, and parses it with Gson. It
     * returns null for an empty file and throws JsonSyntaxException for malformed text, so the
     * request must be closed and its file not yet deleted.
     */
    public JsonObject parseResponse(ServerRequest request) throws IOException {
        String requestText = readFile(request.getFile()).replaceAll("\t", "");
        JsonObject reqJson = new Gson().fromJson(requestText, JsonObject.class);
        return reqJson;
    }

    /**
     * Get the source or account Id associated with current session state
     *
     * @return the id
     */
    public String getUserId() {
        // Prefers the account id and falls back to the source id; it returns null when neither is
        // set. Example: account id null and source id s1 give s1, while account id a1 gives a1
        // whatever the source id is.
        State state = settings.getState();
        String alternateId = null;

        if (state.getSourceId() != null) {
            alternateId = state.getSourceId();
        }

        return state.getAccountId() != null ? state.getAccountId() : alternateId;
    }

    /**
     * Passes pharmacyListPath to postAsync; the result arrives later on the listener, and a
     * failure before the call is queued comes back as ServerException.
     */
    public void fetchPharmacyList(ResponseCallback onRetrofitResponseListener) throws ServerException {
        postAsync(pharmacyListPath, onRetrofitResponseListener);
    }

    /**
     * It declares IOException, which is why the asynchronous callbacks that call it list
     * IOException in their catch clauses.
     */
    private void logResponse(final String responseJson, String method) throws IOException {
        // Intentionally does nothing.
    }
}
