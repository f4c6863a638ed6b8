/*
 * Finds prescription drug prices for a drug name passed in the launching intent, searched near a
 * zip code or the device's location. A saved or typed zip, or a location fix, leads to
 * showResults, which requests drug details. The details response picks default form, strength,
 * package and quantity and calls fetchPrices, whose response is sorted and split into preferred
 * and other lists for the adapter. Fields such as zipCode, radiusMiles, pda, ndc and quantity hold
 * the current selection between these callbacks, so the zip and prescription dialogs can
 * re-request prices after changing only one part. Typing three or more characters runs a name
 * search that fills the dropdown.
 */
package com.lannotor.pillpopper.android;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callbacks.DrugSelectionListener;
import callbacks.EditLocationInterface;
import callbacks.LocationFetchListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.android.adapter.PriceListAdapter;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.networkUtilities.ApiRequestType;
import com.lannotor.pillpopper.android.util.networkUtilities.HttpRequestTask;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.util.networkUtilities.TaskCallback;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.RxSaver.DrugDetailsResponse;
import com.lannotor.pillpopper.model.RxSaver.DrugSearchResponse;
import com.lannotor.pillpopper.model.RxSaver.DrugSearchResponseResult;
import com.lannotor.pillpopper.model.RxSaver.Form;
import com.lannotor.pillpopper.model.RxSaver.GetPricesResponse;
import com.lannotor.pillpopper.model.RxSaver.PackageDescription;
import com.lannotor.pillpopper.model.RxSaver.PriceListItem;
import com.lannotor.pillpopper.model.RxSaver.PriceListItemComparator;
import com.lannotor.pillpopper.model.RxSaver.Quantity;
import com.lannotor.pillpopper.model.RxSaver.Strength;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.lannotor.pillpopper.R;

/**
 * One activity serves as the HTTP callback target (onRequestStarted, onResponse), the location
 * listener and the listener for both edit dialogs, so every asynchronous result comes back through
 * the methods below and changes the shared fields.
 */
public class RxSaverPharmacyList extends BaseActivity implements
        LocationListener, LocationFetchListener, TaskCallback,
        View.OnClickListener, DrugSelectionListener, EditLocationInterface, PriceListAdapter.PriceClickListener{

    private final String logTag = RxSaverPharmacyList.class.getSimpleName();

    private LocationManager locationManager;
    /**
     * These codes are used both for the permission request and for the location settings
     * resolution, and onActivityResult and onRequestPermissionsResult turn code 1 into
     * requestLocation(false) and code 2 into requestLocation(true).
     */
    private final int requestLocationCode = 1, requestEditLocationCode = 2;
    /**
     * Set on every requestLocation call and read later by the settings resolution and by
     * onLocationChanged, so a result that arrives later resumes in the mode of the most recent
     * request.
     */
    private boolean editLocationRequested;
    /**
     * Holds the latest name search, so that the next keystroke can cancel it before starting a new
     * one.
     */
    private HttpRequestTask searchTask;
    private TextView statusView, drugNameView, zipCodeView, drugSummaryView, radiusView, locationButton,noResultsView;
    private AutoCompleteTextView drugSearchInput;
    /**
     * An empty zipCode means "search around userLocation". radiusMiles starts at 20 and is sent as
     * the distance. pda, ndc and quantity describe the last chosen package and are reused when
     * only the zip or radius changes.
     */
    private String drugName = "", zipCode = "", statusMessage = "", strength = "", quantity = "", drugType = "", form = "",
            packaging = "", quantityLabel = "", pda = "", ndc = "", radiusMiles = "20", searchDrugName ="";


    private RelativeLayout searchLayout, resultsLayout;

    private PriceListAdapter priceAdapter;
    /**
     * preferredPrices is the list the adapter shows, ending in a see-more marker. otherPrices is
     * held back until that marker is tapped. showPriceList replaces both lists on each call.
     */
    private List<PriceListItem> priceItems = new ArrayList<PriceListItem>(), preferredPrices = new ArrayList<PriceListItem>(), otherPrices = new ArrayList<PriceListItem>();
    private ListView pricesList;
    private ProgressDialog progressDialog;
    private ImageView searchButton, searchIcon;
    private EditText zipCodeEdit;
    private DoseCastPreferences settingsStore;
    private Gson gson;
    private Location userLocation;
    private LinearLayout summaryLayout;
    private CardView summaryCard;

    /**
     * Reused for every name search and cleared only when a search returns at least one result.
     */
    private ArrayList<String> drugNames = new ArrayList<String>();

    /**
     * Last parsed details response, handed whole to EditPrescriptionDialog so it can offer every
     * form, strength and package.
     */
    private List<DrugDetailsResponse> drugDetails = new ArrayList<DrugDetailsResponse>();
    /**
     * Stays null until the summary is tapped with details found. After that, handleLocation
     * forwards every new fix to it.
     */
    private EditZipcodeDialog locationDialog;
    /**
     * Name of the first details entry whose type is "Brand name", or empty when there is none. It
     * is shown as "GENERIC for <brand>" in the summary.
     */
    private String brandName = "";
    /**
     * Set by showPriceList. The summary tap opens the zip dialog only when this is true and
     * otherwise shows a message.
     */
    private boolean drugDetailFound;
    private ProgressBar searchProgressBar;


    /**
     * Receives the outcome of the location settings dialog started in checkLocationSettings. Only
     * RESULT_OK retries the location request, in the mode given by the request code. A cancel
     * leaves the screen as it was and fetches no location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                // All required changes were successfully made
                if (requestCode == requestLocationCode)
                    requestLocation(false);
                else if (requestCode == requestEditLocationCode)
                    requestLocation(true);
                break;
            case Activity.RESULT_CANCELED:
                // The user was asked to change settings, but chose not to
                break;
            default:
                break;
        }
    }

    /*
     Asks the user to turn on location when it is switched off.
    */

    private void checkLocationSettings(Context context) {

        // The client is disconnected once the settings check below completes. The check goes
        // through LocationServices directly.
        final GoogleApiClient apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        apiClient.connect();

        // High accuracy with 10 s and 1 s intervals only describes the settings to check. No
        // location updates are requested with this object.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        apiClient.disconnect();
                        try {
                            // getResult throws ApiException when the settings are not met. On
                            // success nothing more happens here, because requestLocation already
                            // returned before any fix was requested.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                        } catch (ApiException ex) {
                            // Only RESOLUTION_REQUIRED is handled. Any other status code ends the
                            // check with no message to the user.
                            switch (ex.getStatusCode()) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Cast this exception to ResolvableApiException so you can ask for user resolution
                                        ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                                        // The code matches the mode of the request that started
                                        // this, so onActivityResult resumes in that mode.
                                        resolvableApiException.startResolutionForResult(RxSaverPharmacyList.this, editLocationRequested ? requestEditLocationCode : requestLocationCode);
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        // Ignore here
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /*
        Shows the search layout and fetches the details of the searched drug,
        which then lead to the price request.
    */
    private void showResults() {
        // The results layout is hidden and the search layout is shown before the request, so the
        // summary and price list inside the search layout are what get updated.
        resultsLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        zipCodeEdit.clearFocus();
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            // The response comes back in onResponse under GET_DRUG_DETAILS, which continues to
            // fetchPrices.
            fetchDrugDetails();
        }
    }

    /*
        Fetches price list for the drug based on search and
        current location if the zip code not selected
     */

    private void fetchPrices(String pda, String ndc, String quantity, String zipcode, String radius) {
        String urlLocationParams;
        // The branch tests the field zipCode, but the value sent is the zipcode argument. Every
        // caller in this class passes the field, so the two agree. With no zip the coordinates are
        // used, and without a location fix no request is sent.
        if (!zipCode.equalsIgnoreCase("")) {
            urlLocationParams = "&zipCode=" + zipcode;
        } else if (userLocation != null) {
            urlLocationParams = "&latitude=" + userLocation.getLatitude() + "&longitude=" + userLocation.getLongitude();
        } else {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            // Only pda is URL-encoded, while ndc, quantity and radius are added as they are.
            // Example: pda "P", ndc "123", quantity "30", zip "94110", radius "20" gives base +
            // "/v2/priceListItems?pda=P&ndc=123&quantity=30&zipCode=94110&distance=20". The base
            // comes from the manifest metadata key.
            String GET_PRICE_URL = getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/v2/priceListItems?" + "pda=" + NetworkUtils.urlEncode(pda) + "&ndc=" + ndc + "&quantity=" + quantity + urlLocationParams + "&distance=" + radius;
            HttpRequestTask medListRequestTask = new HttpRequestTask(this,
                    ApiRequestType.GET_PRICES, GET_PRICE_URL, null, "GET", this);
            // The thread pool executor lets this run beside a pending name search instead of
            // queuing behind it on AsyncTask's serial default executor.
            medListRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*
       Fetches a set of drug details for the user selected drug
    */

    private void fetchDrugDetails() {
        // searchDrugName comes from the intent extra or from the search box, and it is encoded
        // because it is free text.
        String GET_DRUG_DETAILS_URL = getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/drugs?" + "drugName=" + NetworkUtils.urlEncode(searchDrugName);
        HttpRequestTask medListRequestTask = new HttpRequestTask(this, ApiRequestType.GET_DRUG_DETAILS, GET_DRUG_DETAILS_URL, null, "GET", this);
        medListRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A dialog is created only when none is open, so overlapping requests share one dialog and the
     * first response's hideProgress closes it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loadingMessage));
            progressDialog.show();
        }
        statusView.setVisibility(View.GONE);
    }

    /*
        Initializes the price list which is generated from the server response
    */

    private void showPriceList(List<PriceListItem> priceItems, boolean isDrugDetailsFound) {
        // Fresh lists on each call mean onItemSelected works only on the lists built for the
        // current adapter.
        preferredPrices = new ArrayList<PriceListItem>();
        otherPrices = new ArrayList<PriceListItem>();
        summaryLayout.setVisibility(View.VISIBLE);
        drugDetailFound = isDrugDetailsFound;
        if (priceItems != null && priceItems.size() > 0) {
            try {
                // A failure while sorting is ignored, and the split below still runs on the list
                // in whatever order it is left.
                Collections.sort(priceItems, new PriceListItemComparator(true));
            } catch (Exception e) {
            }

            // The split keeps the sorted order inside each group. Example: sorted [A preferred, B,
            // C preferred] gives preferred [A, C] and other [B].
            for (int i = 0; i < priceItems.size(); i++) {
                if (priceItems.get(i).getPreferred()) {
                    preferredPrices.add(priceItems.get(i));
                } else {
                    otherPrices.add(priceItems.get(i));
                }
            }
            // The marker built with the true constructor always goes last, after the real
            // preferred entries, so it sits at the end of the shown list.
            PriceListItem seeMoreItem = new PriceListItem(true);
            preferredPrices.add(seeMoreItem);
            // The adapter gets the preferredPrices list itself, so the entries onItemSelected
            // appends later show up after notifyDataSetChanged.
            priceAdapter = new PriceListAdapter(RxSaverPharmacyList.this, preferredPrices, brandName, drugName, drugType, strength, quantityLabel);
            pricesList.setAdapter(priceAdapter);
            priceAdapter.setClickListener(this);
            statusView.setVisibility(View.GONE);
            pricesList.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            summaryCard.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            pricesList.setVisibility(View.GONE);
            if (drugDetailFound) {
                summaryLayout.setVisibility(View.VISIBLE);
                summaryCard.setVisibility(View.VISIBLE);
            } else {
                summaryCard.setVisibility(View.GONE);
            }
        }
    }

    /*
        Stores the user's current location, passes it to the location dialog
        and shows the results unless the location is being edited
     */
    private void handleLocation(Location location, boolean isEditLocation) {
        // Stored for fetchPrices, which uses the coordinates whenever zipCode is empty.
        userLocation = location;
        // The dialog gets the fix even when it is no longer on screen, as long as it was created
        // once.
        if (locationDialog != null) {
            locationDialog.updateLocation(location);
        }
        // In edit mode the location only feeds the dialog. The dialog's own callback
        // (onZipChanged) starts the price request. Otherwise the location replaces the zip for
        // this search; the stored zip is kept.
        if (!isEditLocation) {
            zipCode = "";
            showResults();
        }
    }

    /**
     * Clearing the reference lets the next showProgress create a new dialog.
     */
    private void hideProgress() {
        DialogHelper.cancelDialog(progressDialog);
        progressDialog = null;
    }

    /**
     * Callback from the zip dialog. It always runs in edit mode. When permission is missing, the
     * request made with the edit code resumes through onRequestPermissionsResult.
     */
    @Override
    public void retryLocation() {
        if (hasLocationPermission(true)) {
            requestLocation(true);
        }
    }

    /*
        Handles response based on the requestCode from different APIs
     */

    @Override
    public void onResponse(ApiRequestType requestCode, String response) {
        ArrayAdapter<String> adapter;
        // Name search results fill the autocomplete dropdown and never touch the price state.
        if (requestCode == ApiRequestType.V2_DRUG_NAME_SEARCH) {
            try {
                // The spinner is hidden first so it stops even when parsing fails below.
                searchProgressBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                DrugSearchResponse drugSearchResponse = gson.fromJson(response, DrugSearchResponse.class);
                if (drugSearchResponse != null) {
                    List<DrugSearchResponseResult> drugSearchResponseResults = drugSearchResponse.getDrugSearchResponseResults();
                    if (drugSearchResponseResults != null && drugSearchResponseResults.size() > 0) {
                        // An empty result returns before this point, so the names from the
                        // previous search stay in the list while the no-results text is shown.
                        drugNames.clear();
                        for (int i = 0; i < drugSearchResponseResults.size(); i++) {
                            DrugSearchResponseResult resultItem = drugSearchResponseResults.get(i);
                            drugNames.add(resultItem.getDrugName());
                        }
                    } else {
                        searchIcon.setImageResource(R.drawable.closeIcon);
                        noResultsView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (drugNames.size() > 0) {
                        adapter = new ArrayAdapter<String>(this, R.layout.dropdownItem,drugNames);
                        // A threshold of 3 matches the more-than-two-characters check in
                        // onTextChanged, so the dropdown filters only once a search would have
                        // been sent.
                        drugSearchInput.setThreshold(3);
                        drugSearchInput.setAdapter(adapter);
                        drugSearchInput.showDropDown();
                        noResultsView.setVisibility(View.GONE);
                    } else {
                        searchIcon.setImageResource(R.drawable.closeIcon);
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A parse failure leaves the dropdown as it was, and the spinner has already been
                // hidden.
                e.printStackTrace();
            }
        } else if (requestCode == ApiRequestType.GET_DRUG_DETAILS) {
            try {
                // Clearing brandName and priceItems first means any early exit below shows an
                // empty list and no stale brand.
                hideProgress();
                brandName = "";
                priceItems.clear();
                Type listType = new TypeToken<List<DrugDetailsResponse>>() {
                }.getType();
                drugDetails = gson.fromJson(response, listType);
                // The first entry typed "Brand name", compared without case, gives the brand shown
                // in the summary, and the loop stops there.
                if (drugDetails != null && drugDetails.size() > 0) {
                    for (int i = 0; i < drugDetails.size(); i++) {
                        DrugDetailsResponse brandNameResponse = drugDetails.get(i);
                        if (brandNameResponse.getDrugType().equalsIgnoreCase("Brand name")) {
                            brandName = brandNameResponse.getName();
                            break;
                        }
                    }
                }else{
                     // No details: an empty list with false hides the summary card and blocks the
                     // zip dialog.
                     showPriceList(priceItems,false);
                     return;
                }
                // Starts from the first entry, and the loop keeps the last one typed GENERIC.
                // Example: [Brand, Generic A, Generic B] selects Generic B, and [Brand] keeps
                // Brand.
                DrugDetailsResponse drugDetail = drugDetails.get(0);
                for (int i = 0; i < drugDetails.size(); i++) {
                    if (drugDetails.get(i).getDrugType().equalsIgnoreCase("GENERIC")) {
                        drugDetail = drugDetails.get(i);
                    }
                }
                if (drugDetail != null) {
                    drugType = drugDetail.getDrugType();
                    drugName = drugDetail.getName();
                    List<Form> forms = drugDetail.getForms();
                    if (forms != null && forms.size() > 0) {
                        int defaultFormPosition = 0;
                        // Each level follows the same rule: the last entry flagged default wins,
                        // or index 0 when none is flagged. Example: flags [false, true, true] pick
                        // index 2.
                        for (int i = 0; i < forms.size(); i++) {
                            if (forms.get(i).getDefaultForm()) {
                                defaultFormPosition = i;
                            }
                        }
                        Form defaultForm = forms.get(defaultFormPosition);
                        if (defaultForm != null) {
                            form = defaultForm.getForm();
                            List<Strength> strengths = defaultForm.getStrengths();
                            if (strengths != null && strengths.size() > 0) {
                                int defaultStrengthPosition = 0;
                                for (int i = 0; i < strengths.size(); i++) {
                                    if (strengths.get(i).getDefault()) {
                                        defaultStrengthPosition = i;
                                    }
                                }
                                Strength defaultStrength = strengths.get(defaultStrengthPosition);
                                if (defaultStrength != null) {
                                    strength = defaultStrength.getStrength();
                                    List<PackageDescription> packageDescriptions = defaultStrength.getPackageDescriptions();
                                    if (packageDescriptions != null && packageDescriptions.size() > 0) {
                                        int defaultPackagingPosition = 0;
                                        for (int i = 0; i < packageDescriptions.size(); i++) {
                                            if (packageDescriptions.get(i).getDefault()) {
                                                defaultPackagingPosition = i;
                                            }
                                        }
                                        // pda and ndc from this package are kept in fields so that
                                        // onZipChanged can request prices again without parsing
                                        // the details.
                                        PackageDescription defaultPackageDescription = packageDescriptions.get(defaultPackagingPosition);
                                        if (defaultPackageDescription != null) {
                                            packaging = defaultPackageDescription.getValue();
                                            pda = defaultPackageDescription.getPDA();
                                            ndc = defaultPackageDescription.getNDC();
                                            List<Quantity> quantities = defaultPackageDescription.getQuantities();
                                            if (quantities != null && quantities.size() > 0) {
                                                int defaultQuantityPosition = 0;
                                                for (int i = 0; i < quantities.size(); i++) {
                                                    if (quantities.get(i).getDefaultQuantity()) {
                                                        defaultQuantityPosition = i;
                                                    }
                                                }
                                                Quantity selectedQuantity = quantities.get(defaultQuantityPosition);
                                                if (selectedQuantity != null) {
                                                    quantity = selectedQuantity.getQuantity();
                                                    quantityLabel = selectedQuantity.getLabel();
                                                    // Prices are requested only when every level down to
                                                    // quantity has entries. If any level is empty, the
                                                    // chain stops with the progress hidden and no price
                                                    // request sent.
                                                    fetchPrices(pda, ndc, quantity, zipCode, radiusMiles);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    }
                }
            } catch (Exception e) {
                // Any exception, including a null drug type reaching equalsIgnoreCase, shows the
                // details error text and an empty list with details not found.
                statusMessage = getResources().getString(R.string.drugDetailsError);
                statusView.setText(statusMessage);
                showPriceList(priceItems, false);
                e.printStackTrace();
            }
        } else if (requestCode == ApiRequestType.GET_PRICES) {
            // priceItems is cleared before parsing, so a failed or null parse never shows the old
            // prices.
            priceItems.clear();
            hideProgress();
            try {
                GetPricesResponse getPricesResponse = gson.fromJson(response, GetPricesResponse.class);
                // Gson returns null for an empty body. In that case only the progress is hidden
                // and the screen keeps its current views.
                if (getPricesResponse != null) {
                    // This replaces the list with the server's own list, or an empty one when the
                    // server sends none.
                    priceItems = getPricesResponse.getPriceListItems() != null ? getPricesResponse.getPriceListItems() : new ArrayList<PriceListItem>();
                    if (priceItems != null && priceItems.size() > 0) {
                        statusMessage = getResources().getString(R.string.priceStatusMessage);
                        statusView.setText(statusMessage);
                        showPriceList(priceItems, true);
                        // Example: type "GENERIC", brand "B", strength "10 mg", label "30 tablets"
                        // gives "GENERIC for B | 10 mg | 30 tablets". With no brand this becomes
                        // "GENERIC | 10 mg | 30 tablets".
                        if (drugType.equalsIgnoreCase("GENERIC")) {
                            if(brandName.equalsIgnoreCase("")) {
                                drugSummaryView.setText(drugType + " | " + strength + " | " + quantityLabel);
                            }
                            else {
                                drugSummaryView.setText(drugType + " for " + brandName + " | " + strength + " | " + quantityLabel);
                            }
                        } else {
                            drugSummaryView.setText(drugType + " | " + strength + " | " + quantityLabel);
                        }
                        drugNameView.setText(drugName);
                        // An empty zip means the search used coordinates, so the current location
                        // label is shown instead.
                        zipCodeView.setText(zipCode.equalsIgnoreCase("") ? getResources().getString(R.string.currentLocationLabel) : zipCode);
                        radiusView.setText(radiusMiles + getResources().getString(R.string.milesSuffix));
                    } else {
                        statusView.setText(getResources().getString(R.string.priceStatusMessage));
                        statusView.setVisibility(View.VISIBLE);
                        pricesList.setVisibility(View.GONE);
                        // true keeps the summary card visible, so the user can widen the radius or
                        // change the zip after finding no prices.
                        showPriceList(priceItems, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The same summary format as above is built in one expression, so the drug summary
                // is still filled after a failure and the dialogs stay usable.
                if (drugType.equalsIgnoreCase("GENERIC")) {
                    drugSummaryView.setText(drugType + (brandName.equalsIgnoreCase("") ? "" : " for " + brandName) + " | " + strength + " | " + quantityLabel);
                } else {
                    drugSummaryView.setText(drugType + " | " + strength + " | " + quantityLabel);
                }
                drugNameView.setText(drugName);
                statusView.setText(getResources().getString(R.string.priceStatusMessage));
                statusView.setVisibility(View.VISIBLE);
                pricesList.setVisibility(View.GONE);
                showPriceList(priceItems, true);
            }
        }
    }

    /*
        @param isEditLocation true if it is editLocation else false
        Initializes location and checks for location permission and updates
        user's current location
    */

    public void requestLocation(boolean isEditLocation) {

        // The mode is stored before any early return, so a settings resolution or a later fix
        // resumes in this mode.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        editLocationRequested = isEditLocation;

        // Only the GPS provider is checked. When it is off, the settings check runs and this call
        // ends, and a successful resolution calls requestLocation again through onActivityResult.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            checkLocationSettings(this);
            return;
        }
        Criteria criteria = new Criteria();
        // With empty criteria and enabledOnly set to false, the chosen provider can be one that is
        // currently disabled.
        String bestProvider = locationManager.getBestProvider(criteria, false);

        // Returns silently when neither permission is held. The button and retryLocation check
        // hasLocationPermission before calling here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A cached fix is used at once, so no live updates are needed in the common case.
        Location location = locationManager.getLastKnownLocation(bestProvider);
        if (location != null) {
            handleLocation(location, isEditLocation);
        } else {
            // When GPS is the best provider but has no cached fix, the network provider's cached
            // fix is tried before live updates are requested.
            if (bestProvider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                Location networkProviderLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkProviderLocation != null) {
                    handleLocation(networkProviderLocation, isEditLocation);
                } else {
                    // Zero time and zero distance ask for every update, and onLocationChanged
                    // removes the listener after the first non-null fix.
                    locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
                    Toast.makeText(this, getString(R.string.locationRequestMessage), Toast.LENGTH_SHORT).show();
                }

            } else {
                locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
                Toast.makeText(this, getString(R.string.locationRequestMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean hasLocationPermission(boolean isEditLocation) {
        // Only fine location counts here, although requestLocation also accepts coarse. The
        // Context.checkSelfPermission call needs API 23 or later.
        if (getApplicationContext().checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // The request code carries the mode, so onRequestPermissionsResult can call
        // requestLocation with the same flag.
        if (isEditLocation) {
            ActivityCompat
                    .requestPermissions(RxSaverPharmacyList.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            requestEditLocationCode);
        } else {
            ActivityCompat
                    .requestPermissions(RxSaverPharmacyList.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            requestLocationCode);
        }
        // false means a request is pending, and the caller stops while the permission callback
        // continues the flow.
        return false;
    }

    /*
        fetches price list when a drug and its variant are selected from drug detail dialog
    */

    @Override
    public void onDrugSelected(String selectedDrugName, String selectedDrugType, String selectedStrength, String selectedQuantity, String selectedQuantityLabel, String selectedPDA, String selectedNDC, String selectedForm, String selectedPackaging) {
        // Every selection field is replaced, so the summary text and the next
        // EditPrescriptionDialog start from this choice.
        drugType = selectedDrugType;
        drugName = selectedDrugName;
        strength = selectedStrength;
        quantityLabel = selectedQuantityLabel;
        form = selectedForm;
        packaging = selectedPackaging;
        quantity = selectedQuantity;
        // pda and ndc are stored so that a later onZipChanged requests prices for this
        // selection.
        pda = selectedPDA;
        ndc = selectedNDC;
        // The current zipCode decides the area, and when it is empty fetchPrices uses userLocation
        // or sends nothing.
        fetchPrices(selectedPDA, selectedNDC, selectedQuantity, zipCode, radiusMiles);
    }

    /*
      updates the zipcode and calls methods for fetching price results
    */

    @Override
    public void onZipChanged(String selectedZipcode, String selectedRadius) {
        // Example: ("94110", "10") shows "94110" and "10" plus the miles suffix, saves the zip and
        // requests prices with distance=10. An empty zip shows the current location label and does
        // not overwrite the saved zip.
        zipCode = selectedZipcode;
        radiusMiles = selectedRadius;
        radiusView.setText(radiusMiles + getResources().getString(R.string.milesSuffix));
        zipCodeView.setText(zipCode.equalsIgnoreCase("") ? getResources().getString(R.string.currentLocationLabel) : zipCode);
        if (!zipCode.equalsIgnoreCase("")) {
            settingsStore.setZipCode(zipCode);
        }
        // Reuses the package from the last details response or selection. Before either arrives
        // these are empty strings.
        fetchPrices(pda, ndc, quantity, zipCode, radiusMiles);
    }

    /*
        Shows the search progress bar or the progress dialog while a request runs
    */

    @Override
    public void onRequestStarted(ApiRequestType requestCode) {
        // The name search uses the inline spinner in place of the search icon, so typing is not
        // blocked by the modal progress dialog.
        if (requestCode == ApiRequestType.V2_DRUG_NAME_SEARCH) {
            searchProgressBar.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        } else {
            showProgress();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The tapped item is retyped as "SeeMore" and all other prices are appended to the same
        // list the adapter shows. Example: preferred [A, C, marker] and other [B] become [A, C,
        // marker, B].
        PriceListItem priceItem = preferredPrices.get(position);
        priceItem.setType("SeeMore");
        for (int i = 0; i < otherPrices.size(); i++) {
            preferredPrices.add(otherPrices.get(i));
        }
        priceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.searchButton) {
            // Trimmed input is checked for empty first, then for fewer than 5 characters. Example:
            // "941" gets the length error, while a longer value passes this check.
            if (zipCodeEdit.getText().toString().trim().equalsIgnoreCase("")) {
                zipCodeEdit.requestFocus();
                zipCodeEdit.setError(getResources().getString(R.string.zipCodeEmptyError));
            } else if (zipCodeEdit.getText().toString().trim().length() < 5) {
                zipCodeEdit.requestFocus();
                zipCodeEdit.setError(getResources().getString(R.string.zipCodeLengthError));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zipCodeEdit.getApplicationWindowToken(), 0);
                zipCode = zipCodeEdit.getText().toString().trim();
                // Saving the zip means the next launch of this screen starts a search straight
                // away in onCreate.
                settingsStore.setZipCode(zipCode);
                zipCodeView.setText(zipCode);
                showResults();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rxSaverPharmacyList);

        TextView headertitle = findViewById(R.id.headerTitle);
        headertitle.setVisibility(View.VISIBLE);
        headertitle.setText(getString(R.string.screenTitle));
        statusView = findViewById(R.id.statusText);
        searchButton = findViewById(R.id.searchButton);
        noResultsView =findViewById(R.id.noResultsText);
        searchButton.setOnClickListener(this);
        drugNameView = findViewById(R.id.drugNameText);
        drugSummaryView = findViewById(R.id.drugSummaryText);
        pricesList = findViewById(R.id.priceList);
        locationButton = findViewById(R.id.locationButton);
        zipCodeView = findViewById(R.id.zipCodeText);
        radiusView = findViewById(R.id.radiusText);
        zipCodeEdit = findViewById(R.id.zipCodeEdit);
        drugSearchInput = findViewById(R.id.drugSearchInput);
        searchLayout = findViewById(R.id.searchLayout);
        resultsLayout = findViewById(R.id.resultsLayout);
        summaryLayout = findViewById(R.id.summaryLayout);
        summaryCard = findViewById(R.id.summaryCard);
        searchProgressBar = findViewById(R.id.searchProgressBar);
        searchIcon = findViewById(R.id.searchIcon);

        settingsStore = new DoseCastPreferences(this);
        gson = new Gson();

        // searchDrugName from the intent is what the first details request searches for.
        searchDrugName = getIntent().getStringExtra("KEY_DRUG_NAME");
        drugNameView.setText(searchDrugName);

        // A saved zip starts the search at once. trim is called on the stored value directly, so
        // it must not be null.
        if (!settingsStore.getZipCode().trim().equalsIgnoreCase("")) {
            zipCode = settingsStore.getZipCode().trim();
            zipCodeEdit.setText(zipCode);
            zipCodeView.setText(zipCode);
            showResults();
        }

     /* Clears the search text and hides the no results message
          when the icon in the auto complete text view is tapped.
     */

        searchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drugSearchInput.setText("");
                noResultsView.setVisibility(View.GONE);
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocationPermission(false)) {
                    requestLocation(false);
                }
            }
        });
        // The prefill runs before the text watcher is attached below, so it does not send a name
        // search.
        if (getIntent().getBooleanExtra("KEY_IS_FROM_SEARCH_RESULTS", false)) {
            drugSearchInput.setText(searchDrugName);
            searchIcon.setImageResource(R.drawable.closeIcon);

        }
        drugSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search action is consumed even when the box is blank or the network check
                // fails, so no other IME handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!drugSearchInput.getText().toString().trim().equalsIgnoreCase("")&&NetworkUtils.isNetworkAvailable(RxSaverPharmacyList.this, true)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(drugSearchInput.getApplicationWindowToken(), 0);
                        searchDrugName = drugSearchInput.getText().toString();
                        statusMessage = getResources().getString(R.string.priceStatusMessage);
                        statusView.setText(statusMessage);
                        fetchDrugDetails();
                    }
                    return true;
                }
                return false;
            }
        });

        // When an item is picked, the box already holds the chosen name, which is read as the
        // search term.
        drugSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                if (NetworkUtils.isNetworkAvailable(RxSaverPharmacyList.this, true)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arg1.getApplicationWindowToken(), 0);
                    searchDrugName = drugSearchInput.getText().toString();
                    statusMessage = getResources().getString(R.string.priceStatusMessage);
                    statusView.setText(statusMessage);
                    noResultsView.setVisibility(View.GONE);
                    fetchDrugDetails();
                }
            }
        });


        drugSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (drugSearchInput.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore.
                    return;
                }
                // More than two characters sends a search and shows the clear icon. Shorter text
                // restores the search icon and sends nothing.
                if (s.length() > 2) {
                    searchIcon.setImageResource(R.drawable.closeIcon);
                    if (NetworkUtils.isNetworkAvailable(RxSaverPharmacyList.this, true)) {
                        try {
                            String V2_DRUG_NAME_SEARCH_URL = getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/v2/drug/search?" + "query=" + URLEncoder.encode(s.toString().trim(), "UTF-8");
                            // cancel(false) marks the older task cancelled without interrupting a
                            // request already in progress.
                            if (searchTask != null) {
                                searchTask.cancel(false);
                            }
                            searchTask = new HttpRequestTask(RxSaverPharmacyList.this, ApiRequestType.V2_DRUG_NAME_SEARCH, V2_DRUG_NAME_SEARCH_URL, null, "GET", RxSaverPharmacyList.this);
                            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    searchIcon.setImageResource(R.drawable.searchIcon);
                }
            }
        });

        setupButton(R.id.backButton, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button ends the screen with RESULT_CANCELED and an empty
                        // intent.
                        Intent i = new Intent();
                        activity
                                .setResult(
                                        RESULT_CANCELED, i);
                        activity.finish();
                    }
                });

        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if(drugDetailFound) {
                  // The dialog gets the current radius, zip and last fix, which may be null, with
                  // this activity as its listeners, so its changes return through onZipChanged and
                  // retryLocation.
                  locationDialog = new EditZipcodeDialog(radiusMiles, zipCode, RxSaverPharmacyList.this, RxSaverPharmacyList.this, RxSaverPharmacyList.this, userLocation);
                  locationDialog.show();
              }
              else{
                  DialogHelper.showMessage(RxSaverPharmacyList.this, null, getString(R.string.drugDetailsMissingMessage));
              }
            }
        });

        drugSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the full details list and the current selection, with this
                // activity passed as listener. onDrugSelected is the callback here that stores a
                // new choice and requests its prices.
                EditPrescriptionDialog dialog = new EditPrescriptionDialog(RxSaverPharmacyList.this, RxSaverPharmacyList.this, drugDetails, drugName, drugType, form, strength, packaging, quantityLabel, quantity);
                dialog.show();
            }
        });

    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives here goes through handleLocation in the mode of the last request.
        if (location != null) {
            // The listener is removed after the first non-null fix, so the zero-interval request
            // yields one update.
            handleLocation(location, editLocationRequested);
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == requestLocationCode)
                requestLocation(false);
            else if (requestCode == requestEditLocationCode)
                requestLocation(true);

        } else {
            // Denial, or a cancelled request with empty arrays, only shows this message and
            // fetches no location.
            Toast.makeText(this, "We are unable to fetch your location.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Updates still pending when no fix arrived are removed here, so the manager does not keep
        // calling a destroyed activity.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
