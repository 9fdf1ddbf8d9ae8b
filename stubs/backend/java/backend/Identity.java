/*
 * Backend stand-in (tests and the start command only): the plain token part of the OpenID Connect
 * stand-in. It approves every sign-in at once and hands out HS256-signed JWTs that the GraphQL part
 * then accepts as Bearer tokens. No sign-in service is rebuilt here.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Identity {

    static final long ACCESS_SECONDS = 3600;

    /** What a code or a token stands for. */
    private static final class Grant {
        String userId;
        String clientId;
        String nonce;
        String issuer;
        String challenge;
        long expires;
    }

    private final byte[] key = new byte[32];
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();

    Identity() {
        new SecureRandom().nextBytes(key);
    }

    String authorize(String userId, String clientId, String nonce, String issuer, String challenge) {
        Grant grant = new Grant();
        grant.userId = userId;
        grant.clientId = clientId;
        grant.nonce = nonce;
        grant.issuer = issuer;
        grant.challenge = challenge;
        grant.expires = seconds() + 60;
        String code = UUID.randomUUID().toString();
        codes.put(code, grant);
        return code;
    }

    /** The token endpoint: returns the token response, or null for an invalid grant. */
    Map<String, Object> token(Map<String, ?> form, Map<String, Object> user) {
        Grant grant;
        if ("authorization_code".equals(form.get("grant_type"))) {
            grant = codes.remove(form.get("code"));
            if (grant != null && grant.challenge != null && !grant.challenge.equals(s256((String) form.get("code_verifier")))) {
                grant = null;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            grant = refreshTokens.remove(form.get("refresh_token"));
            if (grant != null) {
                grant.nonce = null;
            }
        } else {
            grant = null;
        }
        if (grant == null || grant.expires < seconds() || user == null || !user.get("id").equals(grant.userId)) {
            return null;
        }
        return issue(user, grant.clientId, grant.nonce, grant.issuer);
    }

    String userOfCode(String code) {
        Grant grant = codes.get(code);
        return grant == null ? null : grant.userId;
    }

    String userOfRefreshToken(String token) {
        Grant grant = refreshTokens.get(token);
        return grant == null ? null : grant.userId;
    }

    Map<String, Object> issue(Map<String, Object> user, String clientId, String nonce, String issuer) {
        long now = seconds();
        Grant access = new Grant();
        access.userId = (String) user.get("id");
        access.clientId = clientId;
        access.issuer = issuer;
        access.expires = now + ACCESS_SECONDS;
        Grant refresh = new Grant();
        refresh.userId = access.userId;
        refresh.clientId = clientId;
        refresh.issuer = issuer;
        refresh.expires = now + 30 * 24 * 3600;
        Map<String, Object> claims = Data.obj("iss", issuer, "sub", user.get("id"), "aud", new String[] {clientId},
                "azp", clientId, "iat", now, "exp", access.expires, "email", user.get("email"),
                "given_name", user.get("firstName"), "family_name", user.get("lastName"));
        String accessToken = jwt(claims, "Bearer");
        String refreshToken = jwt(Data.obj("iss", issuer, "sub", user.get("id"), "iat", now, "exp", refresh.expires), "Refresh");
        claims.put("nonce", nonce);
        String idToken = jwt(claims, "ID");
        accessTokens.put(accessToken, access);
        refreshTokens.put(refreshToken, refresh);
        return Data.obj("access_token", accessToken, "token_type", "Bearer", "expires_in", ACCESS_SECONDS,
                "refresh_token", refreshToken, "refresh_expires_in", refresh.expires - now,
                "id_token", idToken, "scope", "openid email profile");
    }

    /** The user id a Bearer token stands for; null when unknown, revoked or expired. */
    String userOfAccessToken(String token) {
        Grant grant = accessTokens.get(token);
        return grant == null || grant.expires < seconds() ? null : grant.userId;
    }

    /** Ends every session of the user (logout, end-session). */
    void logout(String userId) {
        for (Iterator<Grant> it = accessTokens.values().iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(userId)) {
                it.remove();
            }
        }
        for (Iterator<Grant> it = refreshTokens.values().iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(userId)) {
                it.remove();
            }
        }
    }

    /** Lets tests reach the app's token refresh path. */
    void expireAccessTokens() {
        for (Grant grant : accessTokens.values()) {
            grant.expires = 0;
        }
    }

    private String jwt(Map<String, Object> claims, String type) {
        Map<String, Object> header = Data.obj("alg", "HS256", "typ", "JWT");
        claims.put("jti", UUID.randomUUID().toString());
        claims.put("typ", type);
        String body = b64(Data.GSON.toJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + b64(Data.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return body + "." + b64(mac.doFinal(body.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String s256(String verifier) {
        if (verifier == null) {
            return null;
        }
        try {
            return b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000;
    }
}
