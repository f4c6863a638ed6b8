/*
 * Runs the app's account, profile, pharmacy, support-message, group and med-friend server calls
 * off the main thread and reports each outcome through a small callback interface. Most public
 * methods open the shared DrugListActivityBase.syncProgressDialog if none is showing, read a
 * server URL, and wrap a private request method in an RxJava Observable that runs on an io thread
 * and is observed on the main thread. Most private request methods build a JSON body with
 * ServerClient and hand it, inside a handler object, to ensureSessionReady; that handler's
 * onSuccess runs once the guest-mode check or the Cognito sign-in has finished. Their Boolean
 * result only says whether building the body raised a ServerException, and any later result
 * reaches the caller through the handler. loginAndSync is the exception: it uses an AsyncTask and
 * the instance progressDialog instead.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.R;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.LoginResponse;
import com.lannotor.pillpopper.model.MedFriendResponse;
import com.lannotor.pillpopper.model.MessageResponse;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.UpdateSupportMessages;
import com.lannotor.pillpopper.model.UpdateUserPharmacyResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance can serve many requests. Only loginAndSync and the error paths of getUserDetails,
 * updateProfile and updatePharmacy touch the instance dialog; all other progress UI goes through
 * the static DrugListActivityBase.syncProgressDialog, which every screen shares.
 */
public class ServerRequests {

	/**
	 * Interfaces whose failure method is onFailure() get no reason. The failure paths in this
	 * class call it either straight away or after the user dismisses a confirmation dialog,
	 * depending on the method.
	 */
	public interface LoginCallback {
		public void onSuccess(LoginResponse loginResponse);
		public void onFailure();
	}

	public interface GroupJoinCallback {
		public void onSuccess(Group.GroupJoinResult groupJoinResult);
		public void onFailure();
	}

	public interface RegistrationCallback {
		public void onSuccess(String accountId);
		public void onFailure();
	}

	public interface GroupInfoCallback {
		public void onSuccess(Group group);
		public void onFailure();
	}

	/**
	 * Interfaces with onError(String) are given the text of R.string.request_error whenever this
	 * class reports the failure itself.
	 */
	public interface MessageListCallback {
		public void onSuccess(MessageSupportResponse response);
		public void onError(String errmesg);
	}

	public interface MedFriendsCallback {
		public void onSuccess(GetMedFriends response);
		public void onFailure();
	}

	public interface MessageCallback {
		public void onSuccess(MessageResponse response);
		public void onError(String errmesg);
	}

	public interface JsonCallback {
		public void onSuccess(JSONObject response);
		public void onError(String errmesg);
	}

	public interface GroupLeaveCallback {
		public void onSuccess(Group.GroupLeaveResult groupLeaveResult);
		public void onFailure();
	}

	public interface SupportMessagesCallback {
		public void onSuccess(UpdateSupportMessages supportMessages);
		public void onFailure();
	}

	public interface PharmacyUpdateCallback {
		public void onSuccess(UpdateUserPharmacyResponse response);
		public void onError(String errmesg);
	}

	public interface AcceptMedFriendCallback {
		public void onSuccess(MedFriendResponse response);
		public void onError(String errmesg);
	}

	public interface DeleteMedFriendCallback {
		public void onSuccess(MedFriendResponse response);
		public void onError(String errmesg);
	}

	/**
	 * Preferences singleton fetched once in the constructor. ensureSessionReady creates its own
	 * DoseCastPreferences for each call instead of reading this field.
	 */
	private com.lannotor.pillpopper.android.util.DoseCastPreferences session;
	/**
	 * Dialog owned by this instance. Null means none is open, and loginAndSync treats a non-null
	 * value as "already running" and does nothing.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * The activity is used only to look up the preferences singleton; it is not kept.
	 */
	public ServerRequests(final BaseActivity context) {
		session = com.lannotor.pillpopper.android.util.DoseCastPreferences.getInstance(context);
	}

	/**
	 * The dialog setup and the URL lookup sit inside the try. If either throws, the trace is
	 * printed and medFriendCallback is never called. The rest of the flow follows the comment on
	 * the Observable below.
	 */
	public void getMedFriends(final BaseActivity act, final MedFriendsCallback medFriendCallback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			// Reuses a dialog that another request has already put up instead of stacking a second
			// one. The dialog is cleared only by dismissSyncProgressDialog, which sets the static
			// back to null.
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			// Read on the main thread before the switch to io and captured by the lambda, so
			// requestMedFriends gets the URL as it was at call time.
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			// The callable runs on an io thread. A false result or an error closes the shared
			// dialog and reports onFailure; otherwise the caller hears back through the callback
			// handed to the request wrapper.
			Observable.fromCallable(() -> ServerRequests.this.requestMedFriends(act, serverUrl, medFriendCallback, appContext)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						// A true result does nothing here. On success the shared dialog is not
						// closed by this method.
						if (!result) {
							dismissSyncProgressDialog();
							medFriendCallback.onFailure();
						}
					}, throwable -> {
						dismissSyncProgressDialog();
						medFriendCallback.onFailure();
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No progress dialog is opened here, yet an error dismisses the instance dialog.
	 */
	public void getUserDetails(final BaseActivity activity, final JsonCallback callback) {
		try {
			// requestUserDetails runs on an io thread. Unlike its siblings, this method neither
			// opens nor checks the shared sync dialog.
			Observable.fromCallable(() -> ServerRequests.this.requestUserDetails(activity, callback)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean value) {
							// A false value means fetchPharmacyList threw a ServerException. It
							// reports the error text but closes no dialog, unlike onError below.
							if (!value) {
								callback.onError(activity.getString(R.string.request_error));
							}


						}

						@Override
						public void onError(Throwable e) {
							dismissProgressDialog();
							callback.onError(activity.getString(R.string.request_error));
						}

						@Override
						public void onComplete() {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as getMedFriends, except that both a false result and a thrown error go through
	 * requestFailed, which closes the shared dialog before calling onFailure.
	 */
	public void getGroupInfo(final BaseActivity act,final String group_name, final GroupInfoCallback groupInfoCallback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			// group_name goes to ServerClient.getGroupInfoByName on the io thread. The
			// GroupInfoCallback is wrapped in GroupInfoRequestCallback and only reached through
			// ensureSessionReady.
			Observable.fromCallable(() -> ServerRequests.this.requestGroupInfo(act, group_name, serverUrl , groupInfoCallback, appContext)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(groupInfoCallback::onFailure); }, t -> requestFailed(groupInfoCallback::onFailure));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The State is passed through unchanged to GroupJoinAuthCallback. Unlike most siblings, no
	 * AppContext is forwarded to the request method.
	 */
	public void joinGroup(final BaseActivity act, State state, final String groupGuid, final String groupPassword, final String nickName, final GroupJoinCallback groupJoinCallback) {
		act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			// groupGuid, groupPassword and nickName go to ServerClient.joinGroup in that order. A
			// false result or a thrown error closes the shared dialog and calls onFailure once.
			Observable.fromCallable(() -> ServerRequests.this.requestJoinGroup(act, groupGuid, groupPassword, nickName, serverUrl , groupJoinCallback, state)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(groupJoinCallback::onFailure); }, t -> requestFailed(groupJoinCallback::onFailure));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors joinGroup with only the group GUID. The State goes to GroupLeaveAuthCallback, and
	 * failures are reported through requestFailed.
	 */
	public void leaveGroup(final BaseActivity act, State state, final String groupGuid, final GroupLeaveCallback groupLeaveCallback) {
		act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			Observable.fromCallable(() -> ServerRequests.this.requestLeaveGroup(act, groupGuid, serverUrl , groupLeaveCallback, state)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(groupLeaveCallback::onFailure); }, t -> requestFailed(groupLeaveCallback::onFailure));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no try/catch, so an exception from showing the dialog reaches the caller. No URL is read
	 * here, because requestRegisterUser fetches it itself through ServerClient.getInstance.
	 */
	public void registerUser(final BaseActivity act, final boolean ignoreOldAccounts, final RegistrationCallback registrationCallbacks) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		if (DrugListActivityBase.syncProgressDialog == null) {
			DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
					act.getString(R.string.progress_message)));
		}
		// The callable's false result covers only a ServerException from createUserRaw. Both that
		// case and any other thrown error close the shared dialog and call onFailure.
		Observable.fromCallable(() -> ServerRequests.this.requestRegisterUser(act, ignoreOldAccounts, appContext, registrationCallbacks)).
				subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ok -> { if (!ok) requestFailed(registrationCallbacks::onFailure); }, t -> requestFailed(registrationCallbacks::onFailure));
	}

	/**
	 * Runs only while progressDialog is null. A second call made while the first dialog is still
	 * open returns at once and never calls its callback.
	 */
	public void loginAndSync(final BaseActivity activity, final boolean ignoreOldAccounts, final RegistrationCallback callback) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progress_message));
			progressDialog.show();
			// doInBackground runs createUser off the main thread, and onPostExecute receives its
			// result on the main thread.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPostExecute(final String accountId) {
					// Null comes only from the ServerException caught in doInBackground. The
					// dialog is closed before the confirmation appears, and onFailure waits for
					// the user to confirm it.
					if (accountId == null) {
						dismissProgressDialog();
						DialogHelper.showConfirmById(activity, R.string.request_error,
								new DialogHelper.ConfirmedListener() {
									@Override
									public void onConfirmed() {
										callback.onFailure();
									}
								});
					} else {
						// The account id is stored in State before syncNow starts. The instance
						// dialog stays open through the whole sync and closes only in
						// onSyncComplete, so the caller hears onSuccess(accountId) after the sync
						// finishes.
						activity.getState().setAccountId(accountId, activity.getAppContext());
						activity.getState().syncNow(activity.getAppContext(), true, new State.OnSyncComplete() {
							@Override
							public void onSyncComplete() {
								dismissProgressDialog();
								callback.onSuccess(accountId);
							}
						});
					}
				}

				@Override
				protected String doInBackground(Void... arg0) {
					try {
						// createUser returns the account id string that onPostExecute stores.
						return com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(activity.getAppContext())
								.createUser(ignoreOldAccounts);
					} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
						return null;
					}
				}
			}.execute();
		}
	}

	/**
	 * Plain and hashed values are forwarded unchanged to requestCreateUser in the same order.
	 * Failures reach the LoginCallback's onFailure through requestFailed. There is no try/catch,
	 * so an exception from showing the dialog reaches the caller.
	 */
	public void createUserAccount(final BaseActivity act, final boolean ignoreOldAccounts, final String createUserProfile,
								  final String emailId, final String emailIdHash, final String password, final String passwordHash,
								  final String firstName, final String firstNameHash, final String lastName, final String lastNameHash,
								  final String gender, final String genderHash, final String dob, final String dobHash,
								  final String countryCode, final String countryCodeHash, final String mobile, final String mobileHash,
								  final String zipCode, final String zipCodeHash,final String pharmacyId,final String Dodid, final String DodidHash,
								  final String cognitoUsername, final LoginCallback registrationCallbacks) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		if (DrugListActivityBase.syncProgressDialog == null) {
			DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
					act.getString(R.string.progress_message)));
		}
		// The argument list must stay in step with requestCreateUser's long signature, because
		// adjacent String parameters could be swapped without any compile error.
		Observable.fromCallable(() -> requestCreateUser(act, ignoreOldAccounts, createUserProfile, emailId, emailIdHash,password,passwordHash,firstName,firstNameHash,lastName,lastNameHash,gender,
						genderHash,dob,dobHash,countryCode,countryCodeHash,mobile,mobileHash,zipCode,zipCodeHash,pharmacyId,Dodid,DodidHash, cognitoUsername,	registrationCallbacks, appContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ok -> { if (!ok) requestFailed(registrationCallbacks::onFailure); }, t -> requestFailed(registrationCallbacks::onFailure));
	}



	/**
	 * Uses orderServerUrl rather than serverUrl. messageId is passed into requestSupportMessages'
	 * userId parameter, which hands it to resendFailedMessage.
	 */
	public void getSupportMessages(final BaseActivity act,final String messageId, final SupportMessagesCallback registrationCallbacks) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).orderServerUrl;
			Observable.fromCallable(() -> requestSupportMessages(act, messageId, serverUrl , appContext, registrationCallbacks)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(registrationCallbacks::onFailure); }, t -> requestFailed(registrationCallbacks::onFailure));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs on the io thread. It builds the body with resendFailedMessage and passes it, together
	 * with the SupportMessagesCallback, to PharmacySendCallback behind ensureSessionReady.
	 */
	private Boolean requestSupportMessages(final BaseActivity act, final String userId, final String serverUrl, final com.lannotor.pillpopper.android.util.AppContext appContext, final SupportMessagesCallback messageListCallbacks) throws Exception {
		try {
			final JsonObject request;
			final com.lannotor.pillpopper.android.util.ServerClient mclient;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = mclient.resendFailedMessage(userId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			// The body is built before the session step, so a ServerException ends the request
			// before any sign-in is tried.
			ensureSessionReady(act, new PharmacySendCallback(this, serverUrl, act, request, appContext, messageListCallbacks));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}


	/**
	 * Uses orderServerUrl. Both a false result and a thrown error close the shared dialog and call
	 * onError with the request_error text.
	 */
	public void getMessageList(final BaseActivity act, final String userId, final MessageListCallback registrationCallbacks) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).orderServerUrl;
			Observable.fromCallable(() -> ServerRequests.this.requestMessageList(act, userId, serverUrl , appContext, registrationCallbacks)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(() -> registrationCallbacks.onError(act.getString(R.string.request_error))); }, t -> requestFailed(() -> registrationCallbacks.onError(act.getString(R.string.request_error))));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * requestSendSupportMessage takes supportId before userId, so the lambda passes them in the
	 * opposite order to this signature. Keep the two in step if either signature changes. Both
	 * supportType and support_type are forwarded.
	 */
	public void sendSupportMessage(final BaseActivity act, final String userId, final String msg, final String supportId, final String supportType, final String support_status, final String support_type, boolean reinitiate, final String group_id, final SupportMessagesCallback registrationCallbacks) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).orderServerUrl;
			Observable.fromCallable(() -> ServerRequests.this.requestSendSupportMessage(act, supportId, userId,msg, supportType, support_status, support_type, reinitiate, group_id, serverUrl , registrationCallbacks, appContext)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(registrationCallbacks::onFailure); }, t -> requestFailed(registrationCallbacks::onFailure));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * requestVerifyMobile calls the server directly with no session step, so here true means
	 * sendVerificationCode returned without a ServerException. On success the callback receives
	 * the same accountId that was passed in.
	 */
	public void sendVerificationCode(final BaseActivity act, final String accountId, final String mobile,
									 final String mobileHash, final String countyCode, final String countyCodeHash,
									 final RegistrationCallback callback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final List<String> strings = new ArrayList<String>();
			strings.add(accountId);
			strings.add(mobile);
			strings.add(mobileHash);
			strings.add(countyCode);
			strings.add(countyCodeHash);
			// This URL is used only in requestVerifyMobile's log line.
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(appContext).serverUrl;
			Observable.fromCallable(() -> requestVerifyMobile(appContext, accountId, mobile, mobileHash, countyCode, countyCodeHash, serverUrl)).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean value) {
							// False means a ServerException. The dialog closes first, and
							// onFailure waits for the user to confirm.
							if (!value) {
								dismissSyncProgressDialog();
								DialogHelper.showConfirmById(act, R.string.request_error,
										new DialogHelper.ConfirmedListener() {
											@Override
											public void onConfirmed() {
												callback.onFailure();
											}
										});
							} else {
								// Unlike the session-based requests, the success path here also
								// closes the shared dialog, because the server call has already
								// finished by this point.
								dismissSyncProgressDialog();
								callback.onSuccess(accountId);
							}


						}

						// Reached only for exceptions other than ServerException. The shared
						// dialog is dismissed first, and onFailure runs only after the user taps
						// the confirmation.
						@Override
						public void onError(Throwable e) {
							dismissSyncProgressDialog();
							DialogHelper.showConfirmById(act, R.string.request_error,
									new DialogHelper.ConfirmedListener() {
										@Override
										public void onConfirmed() {
											callback.onFailure();
										}
									});
						}

						@Override
						public void onComplete() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens no progress dialog. The twelve profile values go to ServerClient.updateProfile in this
	 * order, and the LoginCallback ends up inside LoginAuthCallback.
	 */
	public void updateProfile(final BaseActivity act, final String userId, final String emailId,
							  final String firstName, final String lastName, final String profileImageGuid,
							  final String dob, final String countryCode, final String mobile,
							  final String zipCode, final String strVersion,final String DoDId,final String pharmacyId,
							  final LoginCallback callback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			final List<String> strings = new ArrayList<>();
			strings.add(userId);
			strings.add(emailId);
			strings.add(firstName);
			strings.add(lastName);
			strings.add(profileImageGuid);
			strings.add(dob);
			strings.add(countryCode);
			strings.add(mobile);
			strings.add(zipCode);
			strings.add(strVersion);
			strings.add(DoDId);
			strings.add(pharmacyId);
			// The ServerClient is looked up through AppContext.getInstance(act) rather than
			// act.getAppContext(), matching requestUpdateProfile.
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act)).serverUrl;
			Observable.fromCallable(() -> requestUpdateProfile(act, userId,emailId,firstName, lastName, profileImageGuid, dob, countryCode, mobile,
					zipCode, strVersion,DoDId,pharmacyId, serverUrl , appContext, callback)).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean value) {
							// Routes a false result into this observer's own onError, so both
							// failure kinds show the same confirmation dialog.
							if (!value) {
								onError(new Exception());
							}
						}

						// Reached for a false result, a ServerException turned into false, and any
						// other exception thrown inside the callable.
						@Override
						public void onError(Throwable e) {
							// Closes the instance dialog, not the shared sync dialog.
							dismissProgressDialog();
							DialogHelper.showConfirmById(act, R.string.request_error,
									new DialogHelper.ConfirmedListener() {
										@Override
										public void onConfirmed() {
											callback.onFailure();
										}
									});
						}

						@Override
						public void onComplete() {

						}
					});
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * profileId, userId and pharmacyId go to ServerClient.updateUserPharmacy. The
	 * PharmacyUpdateCallback is reached through UpdatePharmacyRequester once the session step has
	 * run.
	 */
	public void updatePharmacy(final BaseActivity act, final String profileId, final String userId, final String pharmacyId, final PharmacyUpdateCallback callback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final List<String> strings = new ArrayList<String>();
			strings.add(profileId);
			strings.add(userId);
			strings.add(pharmacyId);
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act)).serverUrl;
			Observable.fromCallable(() -> requestUpdatePharmacy(act, profileId,userId,pharmacyId, serverUrl , appContext, callback)).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean value) {
							// A false result is sent to onError, so both failure kinds take the
							// same path.
							if (!value) {
								onError(new Exception());
							}
						}

						// Delivered on the main thread, also for a false result; ServerException has
						// already been turned into false.
						@Override
						public void onError(Throwable e) {
							// Closes both dialogs, which covers whichever of the two is showing.
							dismissProgressDialog();
							dismissSyncProgressDialog();
							callback.onError(act.getString(R.string.request_error));
						}

						@Override
						public void onComplete() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used as the completion action of ensureSessionReady's Completable. The throws clause fits
	 * RxJava's Action signature.
	 */
	private static void notifySuccess(final RegistrationCallback callback) throws Exception {
		callback.onSuccess(""); // No ID is available in this case.
	}

	/**
	 * Used as the error consumer of ensureSessionReady's Completable. Any throwable not matched
	 * below is dropped, with no dialog and no callback.
	 */
	private void handleRequestError(final BaseActivity activity, final Throwable throwable) throws Exception {
		// UserNotFoundException is an AmazonServiceException subtype in the AWS SDK. It must
		// therefore be tested first, or a missing user would get the sign-out alert instead of the
		// retry dialog.
		if (throwable instanceof UserNotFoundException) {
			AppUtils.showRetryDialog(activity);
		} else if (throwable instanceof AmazonServiceException) {
			final AmazonServiceException exception = (AmazonServiceException) throwable;
			// Shows the service's error message text, and the alert's listener is given this
			// instance and the activity.
			DialogHelper.showAlert(activity, exception.getErrorMessage(), new SignOutConfirmListener(this, activity));
		} else if (throwable instanceof CognitoInternalErrorException) {
			// Uses the exception message and a separate listener class,
			// SecondSignOutConfirmListener, instead of the one used for service errors.
			DialogHelper.showAlert(activity, throwable.getMessage(), new SecondSignOutConfirmListener(this, activity));
		}
	}

	/**
	 * Signs in with the stored last email only. CognitoAuthHandler holds the emitter, so whether
	 * and when the Completable completes or fails depends on that handler.
	 */
	private void syncAccount(final BaseActivity activity, final com.lannotor.pillpopper.android.util.DoseCastPreferences preferences, final CompletableEmitter emitter) throws Exception {
		com.lannotor.pillpopper.android.util.CognitoAuthManager.getInstance(activity).signIn(preferences.getLastEmail(), new CognitoAuthHandler(this, preferences, emitter, activity));
	}

	/**
	 * Forgets the instance dialog without cancelling it, which lets the next loginAndSync open a
	 * new one.
	 */
	public void resetProgressDialog(){
		progressDialog = null;
	}

	/**
	 * Cancels the dialog, then clears the field so that loginAndSync's null guard lets a later
	 * call run.
	 */
	public void dismissProgressDialog(){
		DialogHelper.cancelDialog(progressDialog);
		progressDialog = null;
	}

	/**
	 * Clearing the static after cancelling lets the next request from any screen open a fresh
	 * shared dialog.
	 */
	private void dismissSyncProgressDialog(){
		DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
		DrugListActivityBase.syncProgressDialog = null;
	}

	/** A request whose callable returned false or threw closes the shared dialog and reports it. */
	private void requestFailed(Runnable report){
		// The dialog is already gone by the time the report runs.
		dismissSyncProgressDialog();
		report.run();
	}

	/**
	 * Gate run before most server requests. callbacks.onSuccess is called when the session is
	 * ready, and the handler passed in then carries out the request.
	 */
	public void ensureSessionReady(final BaseActivity activity, final RegistrationCallback callbacks) {
		// A fresh preferences object is built on each call rather than using the session field.
		final com.lannotor.pillpopper.android.util.DoseCastPreferences preferences = new com.lannotor.pillpopper.android.util.DoseCastPreferences(activity);

		// Guest mode skips sign-in entirely and reports success at once with an empty id.
		if(preferences.isGuestMode()){
			callbacks.onSuccess("");
			return;
		}
		// The email must be non-null and non-blank after trimming. For example, a stored value of
		// three spaces trims to "" and leads to the retry dialog instead of a sign-in.
		if (preferences.getLastEmail() != null && !preferences.getLastEmail().trim().equalsIgnoreCase("")){
			// No scheduler is set on this Completable, so the sign-in starts on the calling
			// thread, which is the io thread for the request methods. Completion calls
			// notifySuccess, and errors go to handleRequestError.
			Completable.create(e -> syncAccount(activity, preferences, e))
					.subscribe(() -> notifySuccess(callbacks), throwable -> handleRequestError(activity, throwable));
		} else {
			// On this path the callbacks are never called. The caller's callable still returns
			// true, so no failure closes the shared dialog from here.
			AppUtils.showRetryDialog(activity);
		}
	}

	/**
	 * The inviter's email hash and userId go to acceptMedFriendInvitation. Failures close the
	 * shared dialog and pass the request_error text to onError.
	 */
	public void acceptMedFriendInvite(final BaseActivity act, String inviterEmailHash, String userId, final AcceptMedFriendCallback acceptMedFriendCallback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			Observable.fromCallable(() -> ServerRequests.this.requestAcceptMedFriend(act, inviterEmailHash, userId, serverUrl, acceptMedFriendCallback, appContext)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(() -> acceptMedFriendCallback.onError(act.getString(R.string.request_error))); }, t -> requestFailed(() -> acceptMedFriendCallback.onError(act.getString(R.string.request_error))));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL comes from ServerClient.getInstance(act), the same accessor requestChangePassword
	 * uses, rather than getInstanceForContext.
	 */
	public void changePassword(final BaseActivity act, final String emailIdHash, final String currentPassword, final String newPassword, final String accountId,
							   final RegistrationCallback callback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final List<String> strings = new ArrayList<String>();
			strings.add(emailIdHash);
			strings.add(currentPassword);
			strings.add(newPassword);
			strings.add(accountId);
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstance(act).serverUrl;
			// The private method receives the four strings in this parameter order, followed by
			// the URL, AppContext and callback. It wraps the callback in LoginRequester behind the
			// session step.
			Observable.fromCallable(() -> ServerRequests.this.requestChangePassword(act, emailIdHash, currentPassword, newPassword, accountId, serverUrl , appContext, callback)).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean value) {
							// A false result is sent to onError, so it gets the same confirmation
							// UI as a thrown error.
							if (!value) {
								onError(new Exception());
							}
						}

						// A false result and other failures land here; onFailure waits for the
						// user's confirmation.
						@Override
						public void onError(Throwable e) {
							// Closes the shared sync dialog opened above. onFailure runs only from
							// the confirmation listener.
							dismissSyncProgressDialog();
							DialogHelper.showConfirmById(act, R.string.request_error,
									new DialogHelper.ConfirmedListener() {
										@Override
										public void onConfirmed() {
											callback.onFailure();
										}
									});
						}

						@Override
						public void onComplete() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The six strings are forwarded in the same order to deleteMedFriendOrCaregiver. Failures
	 * close the shared dialog and call onError with the request_error text.
	 */
	public void deleteMedFriend(final BaseActivity act, String deleteUserId, String inviteToEmailId, String phone, String type, String permissions, String userId, final DeleteMedFriendCallback deleteMedFriendCallback) {
		final com.lannotor.pillpopper.android.util.AppContext appContext = act.getAppContext();
		try {
			if (DrugListActivityBase.syncProgressDialog == null) {
				DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "",
						act.getString(R.string.progress_message)));
			}
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext()).serverUrl;
			Observable.fromCallable(() -> ServerRequests.this.requestDeleteMedFriend(act, deleteUserId, inviteToEmailId, phone, type, permissions, userId, serverUrl, deleteMedFriendCallback, appContext)).
					subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ok -> { if (!ok) requestFailed(() -> deleteMedFriendCallback.onError(act.getString(R.string.request_error))); }, t -> requestFailed(() -> deleteMedFriendCallback.onError(act.getString(R.string.request_error))));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the io thread without the session step. It builds the full sign-up body and posts it
	 * straight away.
	 */
	private Boolean requestCreateUser(final BaseActivity act, final boolean ignoreOldAccounts, final String createUserProfile,final String emailId, final String emailIdHash, final String password, final String passwordHash,
									  final String firstName, final String firstNameHash, final String lastName, final String lastNameHash,final String gender, final String genderHash, final String dob, final String dobHash,
									  final String countryCode, final String countryCodeHash, final String mobile, final String mobileHash,
									  final String zipCode, final String zipCodeHash,final String pharmacyId,final String Dodid, final String DodidHash,
									  final String cognitoUsername,
									  final LoginCallback registrationCallbacks, final com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			final JsonObject registered;
			final com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act.getBaseContext()));
			// Every plain and hashed field ends up in the body. A ServerException thrown here
			// skips the post and returns false.
			registered = service.createUserFull(ignoreOldAccounts, createUserProfile,emailId, emailIdHash,password,passwordHash,firstName,firstNameHash,lastName,lastNameHash,gender, genderHash,dob,dobHash,countryCode,countryCodeHash,mobile,mobileHash,zipCode,zipCodeHash,pharmacyId,Dodid,DodidHash, cognitoUsername);
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act.getBaseContext())).serverUrl;
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			// ApiClient is reinitialized with the URL just read, and the post is handed to
			// enqueue. EmailLoginResponseHandler receives the LoginCallback and emailIdHash, so
			// true here means only that the call was enqueued.
			com.lannotor.pillpopper.android.util.ApiClient.reinitialize(serverUrl, act.getApplicationContext()).getService().postToRoot(registered).enqueue(new EmailLoginResponseHandler(this, act, registrationCallbacks, appContext, emailIdHash));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the med-friends body, then hands it with the callback to GetMedFriendsRequestCallback
	 * behind ensureSessionReady. A ServerException from building the body yields false.
	 */
	private Boolean requestMedFriends(BaseActivity act, String serverUrl, MedFriendsCallback groupInfoCallback, com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			final JsonObject request;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = mclient.getMedFriends();
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new GetMedFriendsRequestCallback(this,serverUrl, act, request, groupInfoCallback, appContext));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Calls fetchPharmacyList with a PharmacyListHandler that holds the JsonCallback; no session
	 * step runs first. False means only that the call threw a ServerException.
	 */
	private Boolean requestUserDetails(BaseActivity act, JsonCallback callbacks) throws Exception {
		try {
			com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act)).fetchPharmacyList(new PharmacyListHandler(this, callbacks, act));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;

	}

	/**
	 * The body comes from getGroupInfoByName. GroupInfoRequestCallback receives the URL, body,
	 * callback and AppContext once ensureSessionReady succeeds.
	 */
	private Boolean requestGroupInfo(BaseActivity act, String group_name, String serverUrl, GroupInfoCallback groupInfoCallback, com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			final JsonObject request;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = mclient.getGroupInfoByName(group_name);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new GroupInfoRequestCallback(this,serverUrl, act, request, groupInfoCallback, appContext));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}



	/**
	 * group_guid, password and nickName form the body through ServerClient.joinGroup.
	 * GroupJoinAuthCallback also receives the State for use after the session step.
	 */
	private Boolean requestJoinGroup(BaseActivity act, String group_guid, String password, String nickName, String serverUrl, GroupJoinCallback groupJoinCallback, State state) throws Exception {
		try {
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			final JsonObject request;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = mclient.joinGroup(group_guid, password, nickName);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new GroupJoinAuthCallback(this, serverUrl, act, request, groupJoinCallback, state));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body comes from leaveGroup(group_guid), and GroupLeaveAuthCallback receives the State
	 * alongside the callback.
	 */
	private Boolean requestLeaveGroup(BaseActivity act, String group_guid, String serverUrl, GroupLeaveCallback groupLeaveCallback, State state) throws Exception {
		try {
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			final JsonObject request;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = mclient.leaveGroup(group_guid);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new GroupLeaveAuthCallback(this, serverUrl, act, request, groupLeaveCallback, state));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body is built from all twelve profile values. LoginAuthCallback receives the
	 * LoginCallback, so a false return covers only a ServerException while building the body.
	 */
	private Boolean requestUpdateProfile(BaseActivity act, String userId, final String emailId, final String firstName, final String lastName, final String profileImageGuid, final String dob, final String countryCode, final String mobile, final String zipCode, final String strVersion, final String DoDId, final String pharmacyId,
										 final String serverUrl, final com.lannotor.pillpopper.android.util.AppContext appContext, final LoginCallback b) throws Exception {
		try {
			final JsonObject req ;
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act));
			req = mclient.updateProfile(userId,emailId,firstName, lastName, profileImageGuid, dob, countryCode, mobile, zipCode, strVersion, DoDId, pharmacyId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			ensureSessionReady(act, new LoginAuthCallback(this, serverUrl, act, req, appContext, b));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body comes from updateUserPharmacy with the profile id first. UpdatePharmacyRequester
	 * delivers any later result to the PharmacyUpdateCallback.
	 */
	private Boolean requestUpdatePharmacy(BaseActivity act, String userProfileId,String userId, final String pharmacyId,
										  final String serverUrl, final com.lannotor.pillpopper.android.util.AppContext appContext, final PharmacyUpdateCallback b) throws Exception {
		try {
			final JsonObject req ;
			com.lannotor.pillpopper.android.util.ServerClient mclient;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(com.lannotor.pillpopper.android.util.AppContext.getInstance(act));
			req = mclient.updateUserPharmacy(userProfileId, userId,pharmacyId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			ensureSessionReady(act, new UpdatePharmacyRequester(this, serverUrl, act, req, appContext, b));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Static and synchronous: the server call itself happens inside the try, so false means it
	 * raised a ServerException. Any other exception escapes to the observer's onError.
	 */
	private static Boolean requestVerifyMobile( final com.lannotor.pillpopper.android.util.AppContext appContext, final String accountId, final String mobile, final String mobileHash, final String countyCode,
												final String countyCodeHash,  final String serverUrl) throws Exception {
		try {
			final com.lannotor.pillpopper.android.util.ServerClient mclient;
			mclient = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(appContext);
			mclient.sendVerificationCode(accountId, mobile, mobileHash, countyCode, countyCodeHash);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Uses ServerClient.getInstance(act) to build the body, then wraps the RegistrationCallback in
	 * LoginRequester behind the session step.
	 */
	private Boolean requestChangePassword(BaseActivity act, final String emailIdHash, final String currentPassword, final String newPassword, final String accountId,
										  final String serverUrl, final com.lannotor.pillpopper.android.util.AppContext appContext, final RegistrationCallback b) throws Exception {
		try {
			final JsonObject request;

			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstance(act);
			request = service.changePassword(emailIdHash, currentPassword, newPassword, accountId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new LoginRequester(this, serverUrl, act, request, appContext, b));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body is built from all eight message values. RegistrationUserCallback receives the
	 * SupportMessagesCallback, and false covers only a ServerException while building it.
	 */
	private Boolean requestSendSupportMessage(BaseActivity act, final String supportId, final String userId, final String msg, final String supportType, final String support_status, final String support_type, boolean reinitiate, final String group_id,
											  final String serverUrl, final SupportMessagesCallback b, final com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			final JsonObject request;
			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = service.sendSupportMessage(supportId, userId, msg, supportType, support_status, support_type, reinitiate, group_id);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			ensureSessionReady(act, new RegistrationUserCallback(this, serverUrl, act, request, b, appContext));

		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body comes from getSupportMessages(userId), and MessageListAuthCallback delivers the
	 * list or an error to the MessageListCallback.
	 */
	private Boolean requestMessageList(BaseActivity act, final String userId,
									   final String serverUrl, final com.lannotor.pillpopper.android.util.AppContext appContext, final MessageListCallback b) throws Exception {
		try {
			final JsonObject request;
			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = service.getSupportMessages(userId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			ensureSessionReady(act, new MessageListAuthCallback(this, serverUrl, act, request, appContext, b));

		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}


	/**
	 * createUserRaw builds the body, and the URL is read through getInstance.
	 * RegistrationRequester gets the body once ensureSessionReady calls onSuccess.
	 */
	private Boolean requestRegisterUser(BaseActivity act, final boolean ignoreOldAccounts, final com.lannotor.pillpopper.android.util.AppContext appContext, final RegistrationCallback registrationCallbacks) throws Exception {
		try {
			final JsonObject registered;
			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstance(act);
			registered = service.createUserRaw(ignoreOldAccounts);
			final String serverUrl = com.lannotor.pillpopper.android.util.ServerClient.getInstance(act).serverUrl;
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);
			ensureSessionReady(act, new RegistrationRequester(this, serverUrl, act, registered, appContext, registrationCallbacks));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body comes from acceptMedFriendInvitation. AcceptMedFriendRequestCallback carries the
	 * callback through the session step.
	 */
	private Boolean requestAcceptMedFriend(BaseActivity act, final String inviterEmailHash, final String userId, final String serverUrl, final AcceptMedFriendCallback acceptMedFriendCallback, final com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			final JsonObject request;

			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = service.acceptMedFriendInvitation(inviterEmailHash, userId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new AcceptMedFriendRequestCallback(this, serverUrl, act, request, acceptMedFriendCallback, appContext));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body comes from deleteMedFriendOrCaregiver with the six strings in order.
	 * DeleteMedFriendRequestCallback carries the callback through the session step.
	 */
	private Boolean requestDeleteMedFriend(BaseActivity act, final String deleteUserId, final String inviteToEmailId, final String phone, final String type, final String permissions, final String userId,
										   final String serverUrl, final DeleteMedFriendCallback deleteMedFriendCallback, final com.lannotor.pillpopper.android.util.AppContext appContext) throws Exception {
		try {
			final JsonObject request;

			com.lannotor.pillpopper.android.util.ServerClient service = com.lannotor.pillpopper.android.util.ServerClient.getInstanceForContext(act.getAppContext());
			request = service.deleteMedFriendOrCaregiver(deleteUserId, inviteToEmailId, phone, type, permissions, userId);
			com.lannotor.pillpopper.android.util.AppLog.log("Making server request to %s...", serverUrl);

			ensureSessionReady(act, new DeleteMedFriendRequestCallback(this, serverUrl, act, request, deleteMedFriendCallback, appContext));
		} catch (com.lannotor.pillpopper.android.util.ServerClient.ServerException e) {

			// deleteMedFriend's observer turns this false into requestFailed, which closes the
			// shared dialog and calls onError.
			return false;
		}
		return true;


	}
}
