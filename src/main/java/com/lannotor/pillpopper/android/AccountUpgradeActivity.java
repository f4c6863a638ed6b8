/*
 * Shows the premium upgrade screen, with the current edition name, Google Play monthly and yearly
 * subscription buttons and Amazon purchase cards, and lets the user restore a purchase by fetching
 * the account state from the server. onCreate wires the views and registers the Amazon store and
 * the sync manager, and updateViews sets every label and card visibility from the premium state.
 * updateViews runs at the end of onCreate, after each purchase activity result, and whenever the
 * PremiumViewController reports a premium state change. onDestroy stops the listener and the sync
 * that onCreate started.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.android.amazonbilling.AmazonPurchaseManager;
import com.lannotor.pillpopper.android.googlebilling.GooglePlayPurchaseObserver;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.SyncManager;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.State;

import java.io.IOException;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import callback.ResponseCallback;

public class AccountUpgradeActivity extends BaseActivity
{
	private TextView editionNameView;
	private Button restoreButton;
	private CardView googleCard, amazonCard, googleAltCard, amazonAltCard;
	private Button monthlyButton, yearlyButton;
	private LinearLayout subscribedView;
	private View freeTierView;
	/**
	 * Captured once in onCreate from intentExtras and used by updateViews for the subscribed and
	 * billing-availability checks.
	 */
	private PremiumState premiumState;
	/**
	 * Listens for premium state changes and redraws the screen through updateViews until onDestroy
	 * calls stopListening.
	 */
	private PremiumViewController stateObserver;
	/**
	 * Holds an in-flight state request whose progress dialog must be cleared when the restore
	 * button is pressed or the activity stops; the code shown only clears it or sets it to null.
	 */
	private ServerTaskRunner<State> pendingStateRequest = null;

	/**
	 * Applies the premium state to the screen. A subscribed user sees only the subscribed panel,
	 * and everyone else sees the free-tier panel plus the purchase cards their billing systems
	 * allow. Any exception is caught and printed, so a failure partway through leaves the earlier
	 * view changes in place.
	 */
	private void updateViews()
	{
		try
		{
			editionNameView.setText(this.intentExtras.getPremiumState().getEditionName(this.context));
			// Price labels come from the Google Play observer's price for each subscription term,
			// formatted into the string resources.
			if(GooglePlayPurchaseObserver.getInstance() != null){
				monthlyButton.setText(String.format(getString(R.string.monthly_price_format,
						GooglePlayPurchaseObserver.getInstance().getPrice(GooglePlayPurchaseObserver.SubscriptionTerm.Monthly))));
			}
			yearlyButton.setText(String.format(getString(R.string.yearly_price_format,
					GooglePlayPurchaseObserver.getInstance().getPrice(GooglePlayPurchaseObserver.SubscriptionTerm.Yearly))));
			// Subscribed users get no purchase options, so all four cards are hidden.
			if(premiumState.isSubscribed())
			{
				freeTierView.setVisibility(View.GONE);
				subscribedView.setVisibility(View.VISIBLE);
				amazonCard.setVisibility(View.GONE);
				googleCard.setVisibility(View.GONE);
				amazonAltCard.setVisibility(View.GONE);
				googleAltCard.setVisibility(View.GONE);
			}
			else
			{
				subscribedView.setVisibility(View.GONE);

				boolean amazonCardVisible = premiumState.getBillingAvailability(PremiumState.BillingSystem.Amazon);
				boolean googleCardVisible = premiumState.getBillingAvailability(PremiumState.BillingSystem.GooglePlay);

				// This pair is shown when the display mode is Amazon or Amazon billing is
				// available, and exactly one card of it is visible. For example, in Amazon display
				// mode with Amazon billing unavailable, amazonAltCard is hidden and googleAltCard
				// is shown; with Amazon billing available, the reverse.
				if(this.getAppContext().getDisplayMode() == AppContext.DisplayMode.Amazon || amazonCardVisible)
				{
					amazonAltCard.setVisibility(amazonCardVisible ? View.VISIBLE : View.GONE);
					googleAltCard.setVisibility(amazonCardVisible ? View.GONE : View.VISIBLE);
				}
				else
				{
					amazonAltCard.setVisibility(View.GONE);
					googleAltCard.setVisibility(View.GONE);
				}

				// The same rule applies to the second pair, keyed on Google display mode or Google
				// Play availability. With Google billing available, amazonCard is shown and
				// googleCard hidden; in Google mode without it, only googleCard shows; in neither
				// case both are hidden.
				if(this.getAppContext().getDisplayMode() == AppContext.DisplayMode.Google || googleCardVisible)
				{
					amazonCard.setVisibility(googleCardVisible ? View.VISIBLE : View.GONE);
					googleCard.setVisibility(googleCardVisible ? View.GONE : View.VISIBLE);
				}
				else
				{
					amazonCard.setVisibility(View.GONE);
					googleCard.setVisibility(View.GONE);
				}

				freeTierView.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Launches this screen for a result, so the caller's onActivityResult receives REQUEST_CODE
	 * when it closes.
	 */
	public static void start(BaseActivity act, int REQUEST_CODE)
	{
		Intent accountUpgradeActivity = new Intent(act.getApplicationContext(), AccountUpgradeActivity.class);
		act.startActivityForResult(accountUpgradeActivity, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The Google Play observer gets the first chance at the result; only results it does not
		// handle reach the base class. The views are refreshed in both cases, so a completed
		// purchase shows at once.
		if (!GooglePlayPurchaseObserver.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

		this.updateViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Overriding the callback ties premium state changes to a redraw of this screen.
		stateObserver = new PremiumViewController(this)
		{
			@Override
			public void onPremiumStateChanged()
			{
				updateViews();
			}
		};

		// Read once. updateViews uses this reference for the subscribed and billing checks, but
		// reads the edition name fresh from intentExtras.
		this.premiumState = this.intentExtras.getPremiumState();
		// The Amazon store answers through this listener, so it is registered before any purchase;
		// its purchase updates restore earlier Amazon purchases.
		AmazonPurchaseManager.initialize(this, this.getAppContext(), this.premiumState);
		// Asks the Amazon store for product data after the listener above is in place.
		AmazonPurchaseManager.queryProducts(this.getAppContext());

		// Starts syncing for this screen's extras; the restore button and onDestroy stop it again.
		SyncManager.register(this.context, this.intentExtras);

		setContentView(R.layout.activity_account_upgrade);
		TextView titleHeader = this.findViewById(R.id.header_title);
		titleHeader.setVisibility(View.VISIBLE);
		titleHeader.setText(this.getString(R.string.account_upgrade_title));

		this.setBackButton(R.id.back_button);

		this.editionNameView = this.findViewById(R.id.edition_name);
		this.freeTierView = this.findViewById(R.id.free_tier_view);
		this.subscribedView = this.findViewById(R.id.subscribed_view);

		// Each field is bound to the layout id on its own line, and updateViews toggles the
		// fields, so which layout card appears follows these pairings.
		this.amazonCard = this.findViewById(R.id.google_available_card);
		this.googleCard = this.findViewById(R.id.google_unavailable_card);
		this.amazonAltCard = this.findViewById(R.id.amazon_available_card);
		this.googleAltCard = this.findViewById(R.id.amazon_unavailable_card);

		this.restoreButton = this.findViewById(R.id.restore_button);

		this.monthlyButton = this.findViewById(R.id.google_monthly_button);
		this.monthlyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GooglePlayPurchaseObserver.launchPurchase(context, GooglePlayPurchaseObserver.SubscriptionTerm.Monthly);
			}
		});

		this.yearlyButton = this.findViewById(R.id.google_yearly_button);
		this.yearlyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GooglePlayPurchaseObserver.launchPurchase(context, GooglePlayPurchaseObserver.SubscriptionTerm.Yearly);
			}
		});

		View.OnClickListener amazonBuyClickHandler = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AmazonPurchaseManager.startPurchase();
			}
		};

		// Tapping the Amazon card or its buy button starts the same Amazon purchase.
		this.amazonAltCard.setOnClickListener(amazonBuyClickHandler);
		((Button) this.findViewById(R.id.amazon_buy_button)).setOnClickListener(amazonBuyClickHandler);

		this.restoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button stays disabled until the server replies, so repeated taps cannot
				// stack requests. Sync is stopped and any pending request's dialog is dropped
				// first, so they cannot compete with this fetch.
				restoreButton.setEnabled(false);
				SyncManager.stop(intentExtras);
				if(pendingStateRequest != null)
				{
					pendingStateRequest.clearProgressDialog();
					pendingStateRequest = null;
				}

				try
				{
					ServerClient client = ServerClient.getInstanceForContext(intentExtras);
					// The request body is a JSON object with action GetState, and it is closed to
					// finish the JSON before it is sent.
					ServerClient.ServerRequest request = client.new ServerRequest();
					AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetState");
					request.close();

					client.sendAsyncRequestSafe(request, "GetState", new ResponseCallback()
					{
						@Override
						public Object onSuccess(JSONObject serverResponse)
						{
							try
							{
								// The server's state is parsed and merged into the shared premium
								// state, which restores a server-side subscription. If parsing
								// throws, the button is not re-enabled on this path.
								State newState = new State(State.StateSource.Server, serverResponse, intentExtras, null);
								intentExtras.getPremiumState().mergeServerState(newState);
								restoreButton.setEnabled(true);
							}
							catch (DrugUnmarshalException e)
							{
								e.printStackTrace();
							}

							return null;
						}

						@Override
						public Object onFailure(Throwable e)
						{
							// Returning the throwable hands the failure back to the caller of this
							// callback.
							restoreButton.setEnabled(true);
							return e;
						}
					});
				}
				catch (ServerClient.ServerException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});

		this.updateViews();
	}

	@Override
	public void onDestroy()
	{
		// Calls super first, then stops the state listener and the sync that onCreate registered.
		AppLog.debug("calling through to super.onDestroy");
		super.onDestroy();

		if (this.stateObserver != null)
		{
			this.stateObserver.stopListening();
		}

		SyncManager.stop(this.intentExtras);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Clears the progress dialog of any pending request so it does not outlive the visible
		// screen.
		if(pendingStateRequest != null) pendingStateRequest.clearProgressDialog();
	}
}
