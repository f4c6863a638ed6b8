package com.lannotor.pillpopper.android.util;

import com.google.gson.n_2;
import com.lannotor.pillpopper.model.AddCareReceiverRequest;
import com.lannotor.pillpopper.model.AddCareReceiverResponse;
import com.lannotor.pillpopper.model.AddMedFriendRequest;
import com.lannotor.pillpopper.model.AddMedFriendResponse;
import com.lannotor.pillpopper.model.DeleteCareReceiverRequest;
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

import f6.a_2;
import f6.f_2;
import f6.o_2;
import f6.t_2;
import f6.w_2;
import f6.y_2;
import okhttp3.ResponseBody;
import okhttp3.h0_2;
import retrofit2.Call;

public interface PillpopperApi {
    /**
     * Interface fields are implicitly public static final.
     */
    static final String apiKey = "YOUR_API_KEY";

    /**
     * Many methods here share the relative path "." and differ only in name, body type and
     * response type.
     */
    @o_2(".")
    Call<com.google.gson.n_2> sendRootRequest(@a_2 n_2 root);

    @o_2("message/deleteBroadCastMessage")
    Call<com.google.gson.n_2> deleteBroadcastMessage(@a_2 n_2 obj);

    @o_2("order/updateMedicationOrderStatus")
    Call<com.google.gson.n_2> updateMedicationOrderStatus(@a_2 n_2 obj);

    @o_2("message/userToPharmacy")
    Call<com.google.gson.n_2> sendUserMessageToPharmacy(@a_2 n_2 obj);

    @o_2(".")
    Call<com.google.gson.n_2> postRootRequest(@a_2 n_2 root);

    @o_2(".")
    Call<AddMedFriendResponse> addMedFriend(@a_2 AddMedFriendRequest request);

    @o_2("order/getMedicationOrderList")
    Call<com.google.gson.n_2> getMedicationOrderList(@a_2 n_2 obj);

    /**
     * The key "userID" is sent exactly as written, so changing its case changes the request.
     */
    @f_2("notification")
    Call<NotificationResponse> getNotifications(@t_2("userID") String userId);

    @o_2("insurance/getUserInsuranceHistory")
    Call<com.google.gson.n_2> getUserInsuranceHistory(@a_2 n_2 obj);

    @o_2("insurance/updateInsuranceFormStatus")
    Call<com.google.gson.n_2> updateInsuranceFormStatus(@a_2 n_2 obj);

    @o_2("insurance/getUserInsuranceDetailsByUserGuid")
    Call<com.google.gson.n_2> getUserInsuranceDetailsByUserGuid(@a_2 n_2 obj);

    /**
     * downloadFile, addDependantPatient, uploadFile and updateDependantPatient give no path in the
     * annotation. The caller passes it as the url argument.
     */
    @f_2
    @w_2
    Call<ResponseBody> downloadFile(@y_2 String fileUrl);

    @o_2(".")
    Call<com.google.gson.n_2> submitRootRequest(@a_2 n_2 root);

    @o_2("order/addNewOrder")
    Call<com.google.gson.n_2> addNewOrder(@a_2 n_2 obj);

    @o_2(".")
    Call<com.google.gson.n_2> executeRootRequest(@a_2 n_2 root);

    @o_2
    Call<ResponseBody> addDependantPatient(@y_2 String url, @a_2 AddDependantPatientModel addDependantPatientModel);

    @o_2(".")
    Call<UpdateCareReceiverResponse> updateCareReceiver(@a_2 UpdateCareReceiverRequest request);

    @o_2("order/getOrderDetails")
    Call<com.google.gson.n_2> getOrderDetails(@a_2 n_2 obj);

    @o_2("message/sendFailedMessageToPharmacy")
    Call<com.google.gson.n_2> sendFailedMessageToPharmacy(@a_2 n_2 obj);

    /**
     * The only method without a body argument.
     */
    @f_2("pharmacy/getPharmacyList")
    Call<com.google.gson.n_2> getPharmacyList();

    @o_2
    Call<ResponseBody> uploadFile(@y_2 String fileUrl, @a_2 h0_2 file);

    @o_2(".")
    Call<AddCareReceiverResponse> addCareReceiver(@a_2 AddCareReceiverRequest addMedFriendRequest);

    @o_2(".")
    Call<com.google.gson.n_2> requestRoot(@a_2 n_2 root);

    @o_2(".")
    Call<GetMedFriends> getMedFriends(@a_2 GetMedFriendRequest addMedFriendRequest);

    @o_2(".")
    Call<MedFriendResponse> deleteMedFriend(@a_2 DeleteMedFriendRequest deleteMedFriendRequest);

    @o_2(".")
    Call<com.google.gson.n_2> postToRoot(@a_2 n_2 root);

    @o_2("insurance/addUserInsurance")
    Call<com.google.gson.n_2> addUserInsurance(@a_2 n_2 obj);

    @o_2("message/getAllMessages")
    Call<com.google.gson.n_2> getAllMessages(@a_2 n_2 obj);

    @o_2(".")
    Call<EditMedFriendResponse> editMedFriend(@a_2 EditMedFriend editMedFriend);

    @o_2("message/getSupportMessages")
    Call<com.google.gson.n_2> getSupportMessages(@a_2 n_2 obj);

    @o_2("order/archiveOrder")
    Call<com.google.gson.n_2> archiveOrder(@a_2 n_2 obj);

    @o_2("message/getAllUnReadMessagesCount")
    Call<com.google.gson.n_2> getUnreadMessageCount(@a_2 n_2 obj);

    @o_2
    Call<ResponseBody> updateDependantPatient(@y_2 String url, @a_2 AddDependantPatientModel updateDependantModel);

    @o_2("order/deleteOrder")
    Call<com.google.gson.n_2> deleteOrder(@a_2 n_2 obj);

    @o_2(".")
    Call<MedFriendResponse> deleteCareReceiver(@a_2 DeleteCareReceiverRequest deleteCareReceiverRequest);

    @o_2("insurance/deleteUserInsurance")
    Call<com.google.gson.n_2> deleteUserInsurance(@a_2 n_2 obj);

    @o_2(".")
    Call<com.google.gson.n_2> sendToRoot(@a_2 n_2 root);
}
