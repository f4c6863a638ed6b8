/*
 * Declares the app's backend HTTP calls for Retrofit, which generates the implementation; each
 * method returns a Call that sends nothing until the caller runs execute or enqueue. Many calls
 * post to ".", the base URL itself, so the request body alone tells the server what to do. Others
 * post to paths under it such as order, message and insurance. Bodies and replies typed as
 * JsonObject or model classes need a converter on the Retrofit instance that builds this
 * interface, whereas ResponseBody replies arrive unparsed.
 */
package com.lannotor.pillpopper.android.util;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.model.AddCareReceiverRequest;
import com.lannotor.pillpopper.model.AddCareReceiverResponse;
import com.lannotor.pillpopper.model.AddMedFriendRequest;
import com.lannotor.pillpopper.model.AddMedFriendResponse;
import com.lannotor.pillpopper.model.DeleteCareReceiverRequest;
import com.lannotor.pillpopper.model.DeleteCareReceiverResponse;
import com.lannotor.pillpopper.model.DeleteMedFriendRequest;
import com.lannotor.pillpopper.model.EditMedFriend;
import com.lannotor.pillpopper.model.EditMedFriendResponse;
import com.lannotor.pillpopper.model.GetMedFriendRequest;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MedFriendResponse;
import com.lannotor.pillpopper.model.NotificationResponse;
import com.lannotor.pillpopper.model.UpdateCareReceiverRequest;
import com.lannotor.pillpopper.model.UpdateCareReceiverResponse;
import com.lannotor.pillpopper.model.ohiInformationRequest.AddDependantPatientModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public interface PillpopperApi {
    static final String apiKey = "YOUR_API_KEY";

    /**
     * Retrofit resolves "." against the base URL, which must end in a slash; a base ending in
     * /api/ resolves to that same /api/ address, so every method marked this way reaches one
     * endpoint and differs only in body and reply types.
     */
    @POST(".")
    Call<com.google.gson.JsonObject> sendRootRequest(@Body JsonObject root);

    @POST("message/deleteBroadCastMessage")
    Call<com.google.gson.JsonObject> deleteBroadcastMessage(@Body JsonObject obj);

    @POST("order/updateMedicationOrderStatus")
    Call<com.google.gson.JsonObject> updateMedicationOrderStatus(@Body JsonObject obj);

    @POST("message/userToPharmacy")
    Call<com.google.gson.JsonObject> sendUserMessageToPharmacy(@Body JsonObject obj);

    @POST(".")
    Call<com.google.gson.JsonObject> postRootRequest(@Body JsonObject root);

    @POST(".")
    Call<AddMedFriendResponse> addMedFriend(@Body AddMedFriendRequest request);

    @POST("order/getMedicationOrderList")
    Call<com.google.gson.JsonObject> getMedicationOrderList(@Body JsonObject obj);

    /**
     * The user id is added as a userID query parameter; Retrofit leaves the parameter off when the
     * value is null.
     */
    @GET("notification")
    Call<NotificationResponse> getNotifications(@Query("userID") String userId);

    @POST("insurance/getUserInsuranceHistory")
    Call<com.google.gson.JsonObject> getUserInsuranceHistory(@Body JsonObject obj);

    @POST("insurance/updateInsuranceFormStatus")
    Call<com.google.gson.JsonObject> updateInsuranceFormStatus(@Body JsonObject obj);

    @POST("insurance/getUserInsuranceDetailsByUserGuid")
    Call<com.google.gson.JsonObject> getUserInsuranceDetailsByUserGuid(@Body JsonObject obj);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST(".")
    Call<com.google.gson.JsonObject> submitRootRequest(@Body JsonObject root);

    @POST("order/addNewOrder")
    Call<com.google.gson.JsonObject> addNewOrder(@Body JsonObject obj);

    @POST(".")
    Call<com.google.gson.JsonObject> executeRootRequest(@Body JsonObject root);

    /**
     * The caller passes the whole target address, so this request ignores the base URL's paths,
     * and the reply comes back as an unparsed ResponseBody.
     */
    @POST
    Call<ResponseBody> addDependantPatient(@Url String url, @Body AddDependantPatientModel addDependantPatientModel);

    @POST(".")
    Call<UpdateCareReceiverResponse> updateCareReceiver(@Body UpdateCareReceiverRequest request);

    @POST("order/getOrderDetails")
    Call<com.google.gson.JsonObject> getOrderDetails(@Body JsonObject obj);

    @POST("message/sendFailedMessageToPharmacy")
    Call<com.google.gson.JsonObject> sendFailedMessageToPharmacy(@Body JsonObject obj);

    /**
     * Only this method and getNotifications use GET, and this one takes no parameters.
     */
    @GET("pharmacy/getPharmacyList")
    Call<com.google.gson.JsonObject> getPharmacyList();

    @POST
    Call<ResponseBody> uploadFile(@Url String fileUrl, @Body RequestBody file);

    @POST(".")
    Call<AddCareReceiverResponse> addCareReceiver(@Body AddCareReceiverRequest addMedFriendRequest);

    @POST(".")
    Call<com.google.gson.JsonObject> requestRoot(@Body JsonObject root);

    @POST(".")
    Call<GetMedFriends> getMedFriends(@Body GetMedFriendRequest addMedFriendRequest);

    @POST(".")
    Call<MedFriendResponse> deleteMedFriend(@Body DeleteMedFriendRequest deleteMedFriendRequest);

    @POST(".")
    Call<com.google.gson.JsonObject> postToRoot(@Body JsonObject root);

    @POST("insurance/addUserInsurance")
    Call<com.google.gson.JsonObject> addUserInsurance(@Body JsonObject obj);

    @POST("message/getAllMessages")
    Call<com.google.gson.JsonObject> getAllMessages(@Body JsonObject obj);

    @POST(".")
    Call<EditMedFriendResponse> editMedFriend(@Body EditMedFriend editMedFriend);

    @POST("message/getSupportMessages")
    Call<com.google.gson.JsonObject> getSupportMessages(@Body JsonObject obj);

    @POST("order/archiveOrder")
    Call<com.google.gson.JsonObject> archiveOrder(@Body JsonObject obj);

    @POST("message/getAllUnReadMessagesCount")
    Call<com.google.gson.JsonObject> getUnreadMessageCount(@Body JsonObject obj);

    /**
     * Sends the same model type as addDependantPatient to an address the caller supplies, and also
     * returns the reply unparsed.
     */
    @POST
    Call<ResponseBody> updateDependantPatient(@Url String url, @Body AddDependantPatientModel updateDependantModel);

    @POST("order/deleteOrder")
    Call<com.google.gson.JsonObject> deleteOrder(@Body JsonObject obj);

    @POST(".")
    Call<DeleteCareReceiverResponse> deleteCareReceiver(@Body DeleteCareReceiverRequest deleteCareReceiverRequest);

    @POST("insurance/deleteUserInsurance")
    Call<com.google.gson.JsonObject> deleteUserInsurance(@Body JsonObject obj);

    @POST(".")
    Call<com.google.gson.JsonObject> sendToRoot(@Body JsonObject root);
}
