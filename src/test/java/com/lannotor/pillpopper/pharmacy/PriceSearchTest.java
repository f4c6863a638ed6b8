/*
 * Drives the pharmacy price-search screens against the test server. It covers a drug search with
 * autocomplete, a price list for a ZIP code and the coupon for a listed price. It also covers
 * strength, place and distance edits that send new price queries, a pharmacy's address list,
 * searching near the device's last known location, and the errors for a short ZIP code and an
 * unknown drug. Each test starts once the registration screen has moved on. Activities are built
 * one at a time from the intent the previous one started, and price queries are read back from the
 * server's received requests through lastPriceQuery.
 */
package com.lannotor.pillpopper.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.RxSaverPharmacyAddressList;
import com.lannotor.pillpopper.android.RxSaverCoupon;
import com.lannotor.pillpopper.android.RxSaverDrugList;
import com.lannotor.pillpopper.android.RxSaverPharmacyList;
import com.lannotor.pillpopper.android.ServicesActivity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.RxSaver.PriceListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The pharmacy price search, from the services menu to the discount coupon. */
@RunWith(RobolectricTestRunner.class)
public class PriceSearchTest {

    /**
     * Test server from TestApp.setUp; its received list holds each request sent to it, with a
     * _path and a query object.
     */
    private StandInServer server;
    /**
     * Count of requests the server had already received at setup; lastPriceQuery looks at nothing
     * before this index.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        before = server.received().size();
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.registrationContinueButton).performClick();
        TestApp.waitFor(() -> shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void searchesADrugFindsPricesNearAZipCodeAndShowsTheCoupon() throws Exception {
        Activity services = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        services.findViewById(R.id.rxSaverButton).performClick();
        RxSaverDrugList drugList = Robolectric.buildActivity(RxSaverDrugList.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        AutoCompleteTextView search = drugList.findViewById(R.id.drug_search_field);
        search.setText("at");
        search.append("o");
        // Suggestions arrive asynchronously, so the test waits for the adapter before it reads the
        // first item.
        TestApp.waitFor(() -> search.getAdapter());
        assertEquals("Atorvastatin", search.getAdapter().getItem(0));
        search.setText("Atorvastatin");
        // The search action on the field starts the price list for the chosen drug; that intent
        // builds the next activity.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RxSaverPharmacyList prices = Robolectric.buildActivity(RxSaverPharmacyList.class,
                shadowOf(drugList).getNextStartedActivity()).setup().get();
        ((EditText) prices.findViewById(R.id.zipCodeEdit)).setText("62701");
        // A five-digit ZIP code passes the length check, so the search sends a price query.
        prices.findViewById(R.id.searchButton).performClick();
        ListView list = prices.findViewById(R.id.priceList);
        TestApp.waitFor(() -> list.getAdapter());
        // The query that was sent holds the drug's pda key and the typed ZIP code.
        JsonObject query = lastPriceQuery();
        assertEquals("atorvastatin-10-tab", query.get("pda").getAsString());
        assertEquals("62701", query.get("zipCode").getAsString());
        assertEquals("Generic for Lipitor | 10 | 30 tablets", ((TextView) prices.findViewById(R.id.drugSummaryText)).getText().toString());

        // Rows are built straight from the adapter, so their views can be read without a layout
        // pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Corner Drug Mart", ((TextView) row.findViewById(R.id.pharmacy_name_text)).getText().toString());
        assertEquals("$6.30", ((TextView) row.findViewById(R.id.price_text)).getText().toString());
        row.findViewById(R.id.cta_button).performClick();
        Intent couponIntent = shadowOf(prices).getNextStartedActivity();
        assertNotNull(couponIntent);
        Activity coupon = Robolectric.buildActivity(RxSaverCoupon.class, couponIntent).setup().get();
        TextView bin = coupon.findViewById(R.id.bin_text);
        // The coupon details load after the screen opens, so the test waits for the expected BIN
        // text before it checks the drug type.
        TestApp.waitFor(() -> "610555".equals(bin.getText().toString()));
        assertEquals("generic for LIPITOR", ((TextView) coupon.findViewById(R.id.drug_type_text)).getText().toString());
    }

    @Test
    public void prescriptionAndPlaceEditsAskForNewPricesAndListAPharmacysAddresses() throws Exception {
        // A saved ZIP code lets the price list search as soon as it opens, without one being
        // typed.
        new DoseCastPreferences(RuntimeEnvironment.getApplication()).setZipCode("62701");
        RxSaverPharmacyList prices = pricesFor("Atorvastatin");
        ListView list = prices.findViewById(R.id.priceList);
        TestApp.waitFor(() -> list.getAdapter());

        // Tapping the summary opens the prescription dialog; picking the second strength and
        // confirming updates the summary and sends a query whose pda changes from 10 to 20.
        prices.findViewById(R.id.drugSummaryText).performClick();
        Dialog prescription = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> true);
        ((Spinner) prescription.findViewById(R.id.strength_spinner)).setSelection(1);
        TestApp.waitFor(() -> true);
        prescription.findViewById(R.id.confirm_button).performClick();
        TestApp.waitFor(() -> "Generic for Lipitor | 20 | 30 tablets".equals(text(prices, R.id.drugSummaryText)));
        assertEquals("atorvastatin-20-tab", lastPriceQuery().get("pda").getAsString());

        prices.findViewById(R.id.summaryLayout).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        ((EditText) place.findViewById(R.id.zipcode_edit_text)).setText("6060");
        place.findViewById(R.id.confirm_button).performClick();
        // A four-digit ZIP code is refused with a toast.
        assertEquals(prices.getString(R.string.invalid_zipcode_message), ShadowToast.getTextOfLatestToast());
        ((EditText) place.findViewById(R.id.zipcode_edit_text)).setText("60601");
        ((EditText) place.findViewById(R.id.miles_edit_text)).setText("200");
        // The list already has an adapter from the first search, so the test keeps that instance
        // and waits for a different one rather than for any non-null adapter.
        Object nearSpringfield = list.getAdapter();
        place.findViewById(R.id.confirm_button).performClick();
        TestApp.waitFor(() -> list.getAdapter() != nearSpringfield);
        assertEquals("60601", text(prices, R.id.zipCodeText));
        // The new distance and the earlier strength both appear in the latest query, so a place
        // edit keeps the prescription choice.
        assertEquals("200", lastPriceQuery().get("distance").getAsString());
        assertEquals("atorvastatin-20-tab", lastPriceQuery().get("pda").getAsString());

        assertEquals(2, list.getAdapter().getCount());
        // The select button on the second row adds one row, and the third row then holds another
        // pharmacy.
        list.getAdapter().getView(1, null, list).findViewById(R.id.select_button).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Valley Pharmacy", ((PriceListItem) list.getAdapter().getItem(2)).getName());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Corner Drug Mart", ((TextView) row.findViewById(R.id.pharmacy_name_text)).getText().toString());
        // The first row's address button opens that pharmacy's address list, which has two entries
        // here; choosing an address goes on to the coupon screen.
        row.findViewById(R.id.address_list_button).performClick();
        Activity addresses = Robolectric.buildActivity(RxSaverPharmacyAddressList.class,
                shadowOf(prices).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) addresses.findViewById(R.id.address_list)).getAdapter().getCount());
        addresses.findViewById(R.id.address_button).performClick();
        assertEquals(RxSaverCoupon.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pricesNearTheDeviceLocationUseTheLastKnownFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location permission and a last known network fix are set before the screen opens; the
        // later query is checked for this fix's latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.78);
        here.setLongitude(-89.65);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // The saved ZIP code drives the first search, which is waited for before the location
        // button is used.
        new DoseCastPreferences(app).setZipCode("10001");
        RxSaverPharmacyList prices = pricesFor("Metformin");
        TestApp.waitFor(() -> lastPriceQuery());
        // With the GPS provider disabled, the location button leaves the latest price query on the
        // saved ZIP code.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        prices.findViewById(R.id.locationButton).performClick();
        TestApp.waitFor(() -> true);
        assertEquals("10001", lastPriceQuery().get("zipCode").getAsString());
        // Once GPS is enabled, the same button sends a query with the network fix's latitude, and
        // the place label changes to the current-location text.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prices.findViewById(R.id.locationButton).performClick();
        TestApp.waitFor(() -> lastPriceQuery().has("latitude"));
        assertEquals("39.78", lastPriceQuery().get("latitude").getAsString());
        ListView list = prices.findViewById(R.id.priceList);
        TestApp.waitFor(() -> prices.getString(R.string.currentLocationLabel).equals(text(prices, R.id.zipCodeText)));
        assertEquals("Corner Drug Mart", ((PriceListItem) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void refusesAShortZipCodeAndShowsNoPricesForAnUnknownDrug() throws Exception {
        RxSaverPharmacyList prices = pricesFor("Nosuchdrug");
        EditText zip = prices.findViewById(R.id.zipCodeEdit);
        // A four-digit ZIP code puts an error on the field instead of starting a search.
        zip.setText("6270");
        prices.findViewById(R.id.searchButton).performClick();
        assertEquals(prices.getString(R.string.zipCodeLengthError), zip.getError().toString());
        zip.setText("62701");
        prices.findViewById(R.id.searchButton).performClick();
        TestApp.waitFor(() -> prices.findViewById(R.id.statusText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, prices.findViewById(R.id.summaryCard).getVisibility());
        // For an unknown drug the status text shows, the summary card stays gone, and no price
        // query is sent at all.
        assertEquals(null, lastPriceQuery());
    }

    /**
     * Opens the price list directly for a drug name, flagged as coming from search results, so the
     * drug search screen is skipped.
     */
    private RxSaverPharmacyList pricesFor(String drug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RxSaverPharmacyList.class)
                .putExtra("KEY_DRUG_NAME", drug).putExtra("KEY_IS_FROM_SEARCH_RESULTS", true);
        return Robolectric.buildActivity(RxSaverPharmacyList.class, intent).setup().get();
    }

    /**
     * Walks the received requests from newest back to index before and returns the query object of
     * the first price-list request it finds, or null when none came in since setup.
     */
    private JsonObject lastPriceQuery() {
        for (int i = server.received().size() - 1; i >= before; i--)
            if ("v2/priceListItems".equals(server.received().get(i).get("_path").getAsString()))
                return server.received().get(i).getAsJsonObject("query");
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
