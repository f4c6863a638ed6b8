/*
 * Asks the server for a rendezvous code and keeps the returned code together with its expiry time.
 * getFromServer picks the request action and the response key by whether rendezvousCodeFor equals
 * "Backup": that case uses the pass-key action and key, and any other string gets the plain code.
 * A response that lacks the required fields gives null, and so do logged IOException and
 * ServerException failures.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;

import org.json.JSONObject;

public class RendezvousCode
{
    /**
     * JSON keys read from the server response: the plain code, the pass-key code sent back for a
     * "Backup" request, and the expiry time.
     */
    public static final String _JSON_RENDEZVOUS_CODE = "rendezvousCode";

    public static final String _JSON_PASSKEY_RENDEZVOUS_CODE ="rendezvousPassKeyCode";

    public static final String _JSON_EXPIRES = "expires";

    /**
     * Both fields are set only in the constructor. _expiration can be null for a backup code.
     */
    String _rendezvousCode;
    PillpopperTime _expiration;

    public RendezvousCode(String rendezvousCode, PillpopperTime expiration)
    {
        _rendezvousCode = rendezvousCode;
        _expiration = expiration;
    }

    static public RendezvousCode getFromServer(ServerClient pillpopperServer, BaseActivity act, String rendezvousCodeFor)
    {
        try
        {
            ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
            // rendezvousCodeFor must not be null, because equals on a null reference throws a
            // NullPointerException, which neither catch block handles.
            if (rendezvousCodeFor.equals("Backup"))
            {
                AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetRendezvousPassKeyCode");
            }
            else
            {
                AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetRendezvousCode");
            }
            request.close();
            JSONObject response = pillpopperServer.executeRequest(request);
            String rendezvousCode;
            if (rendezvousCodeFor.equals("Backup"))
            {
                rendezvousCode = AppUtils.optTrimmedString(response, _JSON_PASSKEY_RENDEZVOUS_CODE);
            }
            else
            {
                rendezvousCode = AppUtils.optTrimmedString(response, _JSON_RENDEZVOUS_CODE);
            }

            // Read in both cases, but only the plain-code branch requires it. If parseJSON gives
            // null for a backup code, the result's getExpiration returns null.
            PillpopperTime expiration = PillpopperTime.parseJSON(response, _JSON_EXPIRES);
            
            // A backup pass key code is accepted without an expiration time
            if (rendezvousCodeFor.equals("Backup"))
            {
                if (rendezvousCode == null)
                    return null;

                return new RendezvousCode(rendezvousCode, expiration);
            }
            else
            {
                // A plain code is returned only when the code and the expiry are both present.
                // Either one missing gives null, the same result as a failed request, so callers
                // cannot tell the two apart.
                if (rendezvousCode == null || expiration == null)
                    return null;

                return new RendezvousCode(rendezvousCode, expiration);
            }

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

    public String getCode()
    {
        return _rendezvousCode;
    }

    public PillpopperTime getExpiration()
    {
        return _expiration;
    }
}
