/*
 * Sends a rendezvous code, or a backup pass-key code, to the server and keeps the server's verdict
 * with the user id it returns. Both submit methods write a request, execute it, read the
 * rendezvousResult string into a RendezvousResult through the marshaller, and then read userId.
 * They return null when that result reads as null, when Success comes without a user id, or when
 * the request throws an IOException or ServerException. Each result constant carries a string
 * resource id.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.EnumMarshaller;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.Pair;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class RendezvousSubmission
{
    /**
     * Pairs each RendezvousResult constant with its wire string; for example, the response value
     * "noSuchCode" maps to NoSuchCode. All five constants have a pair.
     */
    static public final EnumMarshaller<RendezvousResult> _rendezvousResultMarshaller = new EnumMarshaller<>
    (Arrays.asList
        (
            new Pair<>(RendezvousResult.Success, "success"),
            new Pair<>(RendezvousResult.NoSuchCode, "noSuchCode"),
            new Pair<>(RendezvousResult.Expired, "expired"),
            new Pair<>(RendezvousResult.AlreadyUsed, "alreadyUsed"),
            new Pair<>(RendezvousResult.SelfRedemption, "selfRedemption")
        )
    );

    static public enum RendezvousResult
    {
        Success(R.string.rendezvous_success),
        NoSuchCode(R.string.rendezvous_no_such_code),
        Expired(R.string.rendezvous_expired),
        AlreadyUsed(R.string.rendezvous_already_used),
        SelfRedemption(R.string.rendezvous_self_redemption);

        /**
         * Resource id from R.string, given to every constant, Success included.
         */
        private int _errorStringId;

        private RendezvousResult(int errorStringId)
        {
            _errorStringId = errorStringId;
        }

        public int getErrorStringId()
        {
            return _errorStringId;
        }
    }

    /**
     * _userId can be null for any result except Success; the submit methods never build a Success
     * without a user id.
     */
    private RendezvousResult _rendezvousResult;
    private String _userId;

    public RendezvousSubmission(RendezvousResult rendezvousResult, String userId)
    {
        _rendezvousResult = rendezvousResult;
        _userId = userId;
    }

    static public RendezvousSubmission submitCodeToServer(ServerClient pillpopperServer, BaseActivity act, String rendezvousCode)
    {
        try
        {
            ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
           AppUtils.writeOptionalString(request.getJsonWriter(), "action", "SubmitRendezvousCode");
           AppUtils.writeOptionalString(request.getJsonWriter(), "rendezvousCode", rendezvousCode);
            request.close();

            JSONObject response = pillpopperServer.executeRequest(request);

            // Null is passed as the default, and a null result here makes the method return null
            // at once.
            RendezvousResult rendezvousResult = _rendezvousResultMarshaller.read(response, "rendezvousResult", null);
            if (rendezvousResult == null)
                return null;

            String userId = AppUtils.optTrimmedString(response, "userId");
            // Only Success requires a user id. For example, an Expired response with no userId
            // still yields a submission whose getUserId returns null.
            if (rendezvousResult == RendezvousResult.Success && userId == null)
            {
                AppLog.log("Strange - rendezvous submission got success but no user id!");
                return null;
            }

            return new RendezvousSubmission(rendezvousResult, userId);
        }
        catch (IOException e)
        {
            AppLog.log("got json exception trying to get rendezvous code: %s", e.getMessage());
            return null;
        }
        catch (ServerClient.ServerException e)
        {
            AppLog.log("got server exception trying to get rendezvous code: %s", e.getMessage());
            return null;
        }

    }

    /**
     * Same flow as submitCodeToServer, but it sends the SubmitRendezvousPassKeyCode action with
     * the code under the rendezvousPassKeyCode key. The response is read with the same keys and
     * checks.
     */
    static public RendezvousSubmission submitSyncBackCodeToServer(ServerClient pillpopperServer, BaseActivity act, String rendezvousCode)
    {
        try
        {
            ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "SubmitRendezvousPassKeyCode");
            AppUtils.writeOptionalString(request.getJsonWriter(), "rendezvousPassKeyCode", rendezvousCode);
            request.close();

            JSONObject response = pillpopperServer.executeRequest(request);

            RendezvousResult rendezvousResult = _rendezvousResultMarshaller.read(response, "rendezvousResult", null);
            if (rendezvousResult == null)
                return null;

            String userId = AppUtils.optTrimmedString(response, "userId");
            if (rendezvousResult == RendezvousResult.Success && userId == null)
            {
                AppLog.log("Strange - rendezvous submission got success but no user id!");
                return null;
            }

            return new RendezvousSubmission(rendezvousResult, userId);
        }
        catch (IOException e)
        {
            AppLog.log("got json exception trying to get rendezvous code: %s", e.getMessage());
            return null;
        }
        catch (ServerClient.ServerException e)
        {
            AppLog.log("got server exception trying to get rendezvous code: %s", e.getMessage());
            return null;
        }

    }

    public RendezvousResult getResult()
    {
        return _rendezvousResult;
    }

    /**
     * Null whenever the server sent no userId, which for the submit methods happens only with a
     * result other than Success.
     */
    public String getUserId()
    {
        return _userId;
    }
}
