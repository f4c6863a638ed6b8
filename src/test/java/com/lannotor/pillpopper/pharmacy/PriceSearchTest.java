package com.lannotor.pillpopper.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.RxSaverCoupon;
import com.lannotor.pillpopper.android.RxSaverDrugList;
import com.lannotor.pillpopper.android.RxSaverPharmacyList;
import com.lannotor.pillpopper.android.ServicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Job 18: the pharmacy price search, from the services menu to the discount coupon. */
@RunWith(RobolectricTestRunner.class)
public class PriceSearchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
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
        search.setText("atorva");
        TestApp.waitFor(() -> search.getAdapter());
        assertEquals("Atorvastatin", search.getAdapter().getItem(0));
        search.setText("Atorvastatin");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RxSaverPharmacyList prices = Robolectric.buildActivity(RxSaverPharmacyList.class,
                shadowOf(drugList).getNextStartedActivity()).setup().get();
        ((EditText) prices.findViewById(R.id.zipCodeEdit)).setText("62701");
        prices.findViewById(R.id.searchButton).performClick();
        ListView list = prices.findViewById(R.id.priceList);
        TestApp.waitFor(() -> list.getAdapter());
        JsonObject query = server.received().get(server.received().size() - 1).getAsJsonObject("query");
        assertEquals("atorvastatin-10-tab", query.get("pda").getAsString());
        assertEquals("62701", query.get("zipCode").getAsString());
        assertEquals("Generic | 10 | 30 tablets", ((TextView) prices.findViewById(R.id.drugSummaryText)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Corner Drug Mart", ((TextView) row.findViewById(R.id.pharmacy_name_text)).getText().toString());
        assertEquals("$6.30", ((TextView) row.findViewById(R.id.price_text)).getText().toString());
        row.findViewById(R.id.cta_button).performClick();
        Intent couponIntent = shadowOf(prices).getNextStartedActivity();
        assertNotNull(couponIntent);
        Activity coupon = Robolectric.buildActivity(RxSaverCoupon.class, couponIntent).setup().get();
        TextView bin = coupon.findViewById(R.id.bin_text);
        TestApp.waitFor(() -> "610555".equals(bin.getText().toString()));
    }
}
