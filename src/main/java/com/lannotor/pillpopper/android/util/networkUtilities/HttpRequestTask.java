/*
 * Performs one HTTP GET on a background thread and passes either the response body or one of the
 * NetworkUtils error code strings to a TaskCallback, along with the request type. The AsyncTask
 * lifecycle fixes the order. onPreExecute reports the start on the UI thread, doInBackground runs
 * executeRequest, and onPostExecute delivers the result on the UI thread. Each task owns its own
 * HTTP client and shuts it down after the request, so one instance serves one request.
 */
package com.lannotor.pillpopper.android.util.networkUtilities;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    private TaskCallback callback;
    private ApiRequestType requestType;
    private String url;
    private Context context;
    @SuppressWarnings("unused")
    private JSONObject requestData;
    @SuppressWarnings("unused")
    private String method;
    /**
     * Created per task, and executeRequest shuts its connection manager down in finally, so this
     * client cannot make a second request.
     */
    private final HttpClient client = new DefaultHttpClient();

    public HttpRequestTask(Context context,
                           ApiRequestType tasktype, String url,
                           JSONObject requestData, String method,
                           TaskCallback callback) {
        this.context=context;
        this.requestType = tasktype;
        this.url = url;
        this.requestData = requestData;
        this.method = method;
        this.callback = callback;
    }

    /**
     * Returns the body text on a 2xx reply. BasicResponseHandler throws for a status of 300 or
     * above, and that exception is an IOException. A 404, for example, therefore comes back as
     * IO_ERROR_CODE "306", and a caller can tell an error from a body only by comparing it with
     * the NetworkUtils codes.
     */
    private String executeRequest() {
        String response = null;

        try {
            HttpGet httpGet = new HttpGet(url);

            httpGet.setHeader("lm-application-name", "Dosecast");
            httpGet.setHeader("lm-application-key", "YOUR_APPLICATION_KEY");

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            response = client.execute(httpGet, responseHandler);

        }
        catch (MalformedURLException e) {
            response = NetworkUtils.MALFORMED_URL_ERROR_CODE;
        }
        catch (IllegalArgumentException e) {
            response = NetworkUtils.MALFORMED_URL_ERROR_CODE;
        }
        catch (SocketTimeoutException e) {
            response = NetworkUtils.TIMEOUT_ERROR_CODE;
        }
        catch (ConnectException e) {
            response = NetworkUtils.CONNECT_ERROR_CODE;
        }
        catch (IOException e) {
            response = NetworkUtils.IO_ERROR_CODE;
        }
        finally {
            // Runs on success and after every caught failure, releasing the connections before the
            // result is returned.
            client.getConnectionManager().shutdown();
        }
        return response;
    }


    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, so the callback may update views directly.
        if (callback != null) {
            callback.onResponse(this.requestType,result);

        }
        super.onPostExecute(result);
    }


    @Override
    protected void onPreExecute() {

        // Called on the UI thread before doInBackground starts.
        if(callback!=null){
            callback.onRequestStarted(requestType);
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        return executeRequest();
    }

}
