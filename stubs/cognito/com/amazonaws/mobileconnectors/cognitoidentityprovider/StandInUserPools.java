package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in service behind the Cognito stand-in (stubs/cognito): every user pool, its users and
 * the tokens it issued, kept in memory for the life of the process, and a mailbox holding each
 * confirmation or reset code the service "sends". Codes are made per request; a test reads them
 * back with latestCode, the way a user reads them from a mail.
 */
public final class StandInUserPools {

    /** Lifetime of access and id tokens, as in a default pool: one hour. */
    static final long TOKEN_LIFETIME_MS = 60L * 60 * 1000;
    /** Lifetime of refresh tokens, as in a default pool: thirty days. */
    static final long REFRESH_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    /** One user of a pool. */
    static final class User {
        final String userId;
        final String sub = UUID.randomUUID().toString();
        final Map<String, String> attributes = new LinkedHashMap<>();
        String password;
        boolean confirmed;
        String confirmationCode;
        String resetCode;

        User(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    /** One issued token: whose it is, what it is for, until when, and whether it was revoked. */
    static final class Token {
        final String poolId;
        final String userId;
        final long expiresAt;
        boolean revoked;

        Token(String poolId, String userId, long expiresAt) {
            this.poolId = poolId;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<String, Map<String, User>> pools = new HashMap<>();
    private static final Map<String, Token> tokens = new HashMap<>();
    private static final Map<String, List<String>> mailbox = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private StandInUserPools() {
    }

    /**
     * The last code sent to the user (confirmation, resent confirmation, reset or attribute
     * verification), or null when none was sent.
     */
    public static synchronized String latestCode(String userId) {
        List<String> codes = mailbox.get(key(userId));
        return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** Forgets every pool, user, token and mail, as a fresh service would have none. */
    public static synchronized void reset() {
        pools.clear();
        tokens.clear();
        mailbox.clear();
    }

    private static String key(String userId) {
        return userId == null ? null : userId.toLowerCase(Locale.US);
    }

    static synchronized User find(String poolId, String userId) {
        Map<String, User> users = pools.get(poolId);
        return users == null || userId == null ? null : users.get(key(userId));
    }

    /** Adds a user; returns null when the name is taken. */
    static synchronized User add(String poolId, String userId, String password) {
        Map<String, User> users = pools.get(poolId);
        if (users == null) {
            users = new HashMap<>();
            pools.put(poolId, users);
        }
        if (users.containsKey(key(userId)))
            return null;
        User user = new User(userId, password);
        users.put(key(userId), user);
        return user;
    }

    /** Makes a six-digit code and puts it in the user's mailbox. */
    static synchronized String sendCode(String userId) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        List<String> codes = mailbox.get(key(userId));
        if (codes == null) {
            codes = new ArrayList<>();
            mailbox.put(key(userId), codes);
        }
        codes.add(code);
        return code;
    }

    /**
     * Issues a signed-looking JWT (header.payload.signature, base64url) for the user; use is
     * "access" or "id". An id token also carries the user's attributes.
     */
    static synchronized String issueJwt(String poolId, String clientId, User user, String use) {
        long now = System.currentTimeMillis();
        JSONObject payload = new JSONObject();
        try {
            if ("id".equals(use)) {
                for (Map.Entry<String, String> attribute : user.attributes.entrySet())
                    payload.put(attribute.getKey(), attribute.getValue());
                payload.put("aud", clientId);
            } else {
                payload.put("client_id", clientId);
            }
            payload.put("sub", user.sub);
            payload.put("username", user.userId);
            payload.put("token_use", use);
            payload.put("iss", "cognito-stand-in/" + poolId);
            payload.put("iat", now / 1000);
            payload.put("exp", (now + TOKEN_LIFETIME_MS) / 1000);
            payload.put("jti", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String jwt = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(payload.toString())
                + "." + base64Url(UUID.randomUUID().toString());
        tokens.put(jwt, new Token(poolId, user.userId, now + TOKEN_LIFETIME_MS));
        return jwt;
    }

    /** Issues an opaque refresh token for the user. */
    static synchronized String issueRefreshToken(String poolId, User user) {
        String token = base64Url(UUID.randomUUID().toString() + UUID.randomUUID());
        tokens.put(token, new Token(poolId, user.userId, System.currentTimeMillis() + REFRESH_LIFETIME_MS));
        return token;
    }

    /** The user a token belongs to, or null when the token is unknown, expired or revoked. */
    static synchronized User ownerOf(String poolId, String token) {
        Token issued = token == null ? null : tokens.get(token);
        if (issued == null || issued.revoked || !issued.poolId.equals(poolId)
                || issued.expiresAt <= System.currentTimeMillis())
            return null;
        return find(poolId, issued.userId);
    }

    /** The expiry of an issued token, or 0 when the token is unknown. */
    static synchronized long expiryOf(String token) {
        Token issued = token == null ? null : tokens.get(token);
        return issued == null ? 0 : issued.expiresAt;
    }

    /** Revokes every token of the user (global sign-out). */
    static synchronized void revokeAll(String poolId, String userId) {
        for (Token issued : tokens.values())
            if (issued.poolId.equals(poolId) && key(issued.userId).equals(key(userId)))
                issued.revoked = true;
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
