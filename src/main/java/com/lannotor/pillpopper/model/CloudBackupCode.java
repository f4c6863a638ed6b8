/*
 * Asks the server for a code by sending a request with action GetRendezvousPassKeyCode, then wraps
 * the rendezvousPassKeyCode value from the reply.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;

public class CloudBackupCode {
    public static final String _JSON_RENDEZVOUS_PASS_KEY_CODE = "rendezvousPassKeyCode";

    String _rendezvousCode;

    public CloudBackupCode(String code) {
        _rendezvousCode = code;
    }

    /**
     * Returns null instead of throwing when the field is absent or when a JSON, I/O or server
     * error occurs; each error's message is logged, so callers need only a null check.
     */
    public static CloudBackupCode getFromServer(ServerClient pillpopperServer, BaseActivity act) {
        try {
            ServerClient.ServerRequest req = pillpopperServer.new ServerRequest();
            AppUtils.writeOptionalString(req.getJsonWriter(), "action",
                    "GetRendezvousPassKeyCode");
            req.close();

            String rendezvousCode = AppUtils.optTrimmedString(pillpopperServer.executeRequest(req),
                    _JSON_RENDEZVOUS_PASS_KEY_CODE);
            // A reply lacking the key yields null rather than an object wrapping null.
            if (rendezvousCode == null) {
                return null;
            } else {
                return new CloudBackupCode(rendezvousCode);
            }
        } catch (IOException e) { // json exceptions
            AppLog.info("got json exception trying to get rendezvous code: %s", e.getMessage());
            return null;
        } catch (ServerClient.ServerException e) {
            AppLog.info("got server exception trying to get rendezvous code: %s",
                    e.getMessage());
            return null;
        }
    }

    public String getCode() {
        return _rendezvousCode;
    }
}
