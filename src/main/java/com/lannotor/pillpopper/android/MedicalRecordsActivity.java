/*
 * Lists the medical documents for the signed-in account and opens a chosen one as a PDF in an
 * outside viewer. onCreate binds the views and calls loadDocuments, which sends a "documents"
 * request and, on success, either fills the RecyclerView through MedicalDocumentAdapter or shows
 * an empty message. Tapping a row saves its guid in selectedGuid. Once write-storage permission is
 * held, downloadDocument fetches the Base64 body on a ServerTaskRunner, writes it to a cache
 * folder and passes a FileProvider URI to an ACTION_VIEW intent. When the permission has to be
 * requested first, onRequestPermissionsResult resumes the download using the saved guid.
 */
package com.lannotor.pillpopper.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.adapter.MedicalDocumentAdapter;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.MedicalDocuments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class MedicalRecordsActivity extends BaseActivity implements MedicalDocumentAdapter.OnDocumentClickListener{


    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Only downloadDocument assigns a runner here; loadDocuments and onStop use it just to dismiss
     * its progress dialog.
     */
    private ServerTaskRunner<MedicalDocuments> documentsLoader=null;
    /**
     * Replaced by the server list on each non-empty response; onDocumentClick indexes into it by
     * adapter position, so it must stay the same list the adapter was built with.
     */
    private List<MedicalDocuments.Document> documents=new ArrayList<>();
    /**
     * Guid of the last tapped document, kept so onRequestPermissionsResult can start the download
     * after the permission dialog returns.
     */
    String selectedGuid="";


    /**
     * Builds a JSON request with action "documents" and the account id, sends it asynchronously,
     * and updates the list or the empty text from the callback.
     */
    private void loadDocuments() {
        // Dismisses any dialog a running download left on screen before the list is requested.
        if (documentsLoader != null) {
            documentsLoader.clearProgressDialog();
            documentsLoader = null;
        }
        try {
            ServerClient client = ServerClient.getInstanceForContext(this.appContext);
            ServerClient.ServerRequest request = client.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "documents");
            AppUtils.writeOptionalString(request.getJsonWriter(), "userId", this.appContext.getState().getAccountId());
            // Finishes the JSON body before it is handed to sendAsyncRequestSafe.
            request.close();


            client.sendAsyncRequestSafe(request, "documents",
                    new ResponseCallback() {
                        public Object onSuccess(JSONObject jsonResponse) {
                            // Gson leaves fields missing from the response as null, so a reply
                            // with no document array takes the unavailable branch below.
                            MedicalDocuments documents = new Gson().fromJson(jsonResponse.toString(), MedicalDocuments.class);
                            // Three outcomes: a null result or missing array shows
                            // documentsUnavailable, a non-empty array shows the list, and an empty
                            // array shows noDocuments.
                            if (documents == null || documents.getDocuments()==null) {
                                emptyView.setText(getString(R.string.documentsUnavailable));
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }else {
                                if (documents.getDocuments().size()>0) {
                                    MedicalRecordsActivity.this.documents=documents.getDocuments();
                                    // The adapter gets the same list stored in the field, so the
                                    // positions passed to onDocumentClick line up with documents.
                                    MedicalDocumentAdapter adapter = new MedicalDocumentAdapter(MedicalRecordsActivity.this,MedicalRecordsActivity.this.documents);
                                    recyclerView.setAdapter(adapter);
                                    adapter.setListener(MedicalRecordsActivity.this);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }else{
                                    emptyView.setText(getString(R.string.noDocuments));
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            return null;
                        }
                        // Failures leave the views in their current state and show no message.
                        public Object onFailure(Throwable error) {

                            return error;
                        }
                    });
        } catch (ServerClient.ServerException | IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses any earlier runner's dialog, then runs Group.downloadMedicalrecordsDocuments in
     * the background with the guid and writes and opens the result on success.
     */
    private void downloadDocument(final String docGuid) {
        if (documentsLoader != null) {
            documentsLoader.clearProgressDialog();
            documentsLoader = null;
        }

        documentsLoader = new ServerTaskRunner<>();
        documentsLoader.executeTask(hostActivity, new ServerTaskRunner.ServerTaskCallbacks<MedicalDocuments>() {
            @Override
            public MedicalDocuments runInBackground(ServerClient server) throws ServerClient.ServerException {
                MedicalDocuments medatable = Group.downloadMedicalrecordsDocuments(server, hostActivity, docGuid);
                return medatable;
            }

            @Override
            public void onSuccess(final MedicalDocuments medicalDocuments) {
                // Acts only when a non-empty Base64 body arrived; otherwise nothing is written and
                // no message is shown.
                if(medicalDocuments!=null && medicalDocuments.getDocBase64()!=null && !medicalDocuments.getDocBase64().equals("")) {

                    File myFile;
                    String path = getCacheDir() + "/";
                    File pillpropper = new File(path + "Dosecast");
                    // The cache subfolder is wiped before each download, so it holds only the
                    // newest file after this write.
                    if (pillpropper.exists()) {
                        deleteRecursively(pillpropper);
                    }
                    // Re-creates the folder removed above; mkdirs also builds any missing parent
                    // folders.
                    if(!pillpropper.exists() || !pillpropper.isDirectory()) {
                        // create empty directory
                        pillpropper.mkdirs();
                    }

                    // FileProvider derives the content type from the .pdf extension, which lets
                    // the ACTION_VIEW intent find a PDF viewer.
                    myFile = new File(pillpropper + "/Dosecast_record_" + AppUtils.getTimestamp() + ".pdf");
                    // Flag 0 is Base64.DEFAULT, the standard alphabet with line breaks allowed.
                    byte[] bytes = Base64.decode(medicalDocuments.getDocBase64(),0);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(myFile,false);
                        fos.write(bytes);

                        // Flush the data from the stream to the underlying file.
                        fos.flush();
                        fos.close();
                        // The authority must match a FileProvider declared for the package name
                        // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(MedicalRecordsActivity.this, MedicalRecordsActivity.this.getPackageName() + ".fileprovider", myFile);
                        Intent target = new Intent(Intent.ACTION_VIEW);

                        target.setData(photoURI);
                        // Grants the receiving app read access to the content URI; without it the
                        // viewer could not open a file in this app's cache.
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(target);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MedicalRecordsActivity.this, getString(R.string.documentsUnavailable), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MedicalRecordsActivity.this, getString(R.string.documentsUnavailable), Toast.LENGTH_LONG).show();
                    } finally {
                        // Closes the stream when the try block left before its own close; a second
                        // close on a FileOutputStream does nothing.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }

            // Server failures during the download are ignored, so the user sees no message.
            @Override
            public void onServerFailure() {

            }
        });
    }

    /**
     * Saves the guid before the permission check so that, if permission is requested,
     * onRequestPermissionsResult can resume the download.
     */
    @Override
    public void onDocumentClick(int position,View v) {
        selectedGuid=documents.get(position).getDocGuid();
        if(checkStoragePermission()){
            downloadDocument(selectedGuid);
        }
    }

    /**
     * Depth-first: children are deleted before their folder, because File.delete removes only
     * empty directories.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }
    /**
     * Returns true at once when granted; otherwise it starts the system request with code 1 and
     * returns false, leaving the download to onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityMedicalRecords);
        emptyView = this.findViewById(R.id.emptyText);
        recyclerView = this.findViewById(R.id.documentList);
        loadDocuments();
        // Back finishes the host with RESULT_CANCELED and an empty intent.
        setupButton(R.id.backButton, 0, new View.OnClickListener(){
            public void onClick(View view) {

                Intent returnIntent = new Intent();

                hostActivity.setResult(RESULT_CANCELED, returnIntent);
                hostActivity.finish();
            }
        });
        // Tells the RecyclerView that adapter changes will not resize it, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Reads only the first result, which belongs to the single permission requested; an empty
     * grantResults, which Android sends for an interrupted request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length >0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
            downloadDocument(selectedGuid);
        }else {
            //displaying a toast if permission is not granted
            Toast.makeText(this,getResources().getString(R.string.storagePermissionDenied),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the download runner's progress dialog when the screen stops, but keeps the runner
     * reference.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (documentsLoader!=null){
            documentsLoader.clearProgressDialog();
        }
    }
}
