/*
 * Stand-in for the app's backend server, which can't be had here (see BackendServer).
 * The user accounts: SMS-style sign-up with a verification code, password log-in, password reset
 * with a code, session tokens and the profile. There is no SMS or mail gateway here, so every code
 * is written to the "backend" logger (INFO) together with the mobile number or e-mail it was made for.
 */
package sw.alef.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

final class Accounts {

    private static final Logger LOG = Logger.getLogger("backend");

    /** Wrong tries after which a code is dropped; a new one must then be asked for. */
    private static final int MAX_CODE_TRIES = 5;

    private static final class Account {
        String id;
        String mobile;
        String email;
        String salt;
        String passwordHash;
        String name;
        String birthday;
        String city;
        String countryId;
        String gender = "0";
        String workId = "0";
        String studyId = "0";
        String workOther;
        String studyOther;
        String loginMethod = "M";
        String ftoken;
        String version;
        boolean verified;
        boolean completed;
        String signUpCode;
        int signUpTries;
        String resetCode;
        int resetTries;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private int nextId = 1001;

    /**
     * Takes the optional "accounts" array of the data file: objects with id, mobile, email,
     * password, name, birthday, city, country_id, gender, work_id, study_id, work_other,
     * study_other, login_method, verified (1 = verified, the default), completed, token.
     */
    void load(JsonArray array) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = ContentStore.str(o, "id");
            a.mobile = blankToNull(ContentStore.str(o, "mobile"));
            a.email = blankToNull(ContentStore.str(o, "email"));
            if (a.mobile == null && a.email == null) {
                throw new IllegalArgumentException("an account needs a mobile or an email: " + o);
            }
            String password = ContentStore.str(o, "password");
            if (password != null && !password.isEmpty()) {
                setPassword(a, password);
            }
            a.name = blankToNull(ContentStore.str(o, "name"));
            a.birthday = blankToNull(ContentStore.str(o, "birthday"));
            a.city = blankToNull(ContentStore.str(o, "city"));
            a.countryId = blankToNull(ContentStore.str(o, "country_id"));
            a.gender = orDefault(ContentStore.str(o, "gender"), "0");
            a.workId = orDefault(ContentStore.str(o, "work_id"), "0");
            a.studyId = orDefault(ContentStore.str(o, "study_id"), "0");
            a.workOther = blankToNull(ContentStore.str(o, "work_other"));
            a.studyOther = blankToNull(ContentStore.str(o, "study_other"));
            a.loginMethod = orDefault(ContentStore.str(o, "login_method"), "M");
            a.verified = !"-1".equals(ContentStore.str(o, "verified")) && !"0".equals(ContentStore.str(o, "verified"));
            a.completed = "1".equals(ContentStore.str(o, "completed"));
            accounts.add(a);
            String token = ContentStore.str(o, "token");
            if (token != null && !token.isEmpty()) {
                tokens.put(token, a);
            }
        }
        for (Account a : accounts) {
            if (a.id != null && a.id.matches("\\d+")) {
                nextId = Math.max(nextId, Integer.parseInt(a.id) + 1);
            }
        }
        for (Account a : accounts) {
            if (a.id == null || a.id.isEmpty()) {
                a.id = String.valueOf(nextId++);
            }
        }
    }

    // ---------------------------------------------------------------- sign-up by mobile (SMS code)

    /**
     * Records a pending sign-in for the mobile number (a new account when the number is unknown)
     * and makes a fresh code. 401: not a mobile number or not the SMS method "M"; 409: the number
     * belongs to an account made with another sign-in method.
     */
    JsonObject signUp(String mobile, String loginMethod, String ftoken, String version) {
        mobile = trim(mobile);
        if (!mobile.matches("\\d{9,15}")) {
            throw ApiException.unauthorized("invalid mobile number");
        }
        if (!"M".equals(trim(loginMethod))) {
            throw ApiException.unauthorized("unsupported login method");
        }
        Account a = byMobile(mobile);
        if (a == null) {
            a = new Account();
            a.id = String.valueOf(nextId++);
            a.mobile = mobile;
            accounts.add(a);
        } else if (!"M".equals(a.loginMethod)) {
            throw ApiException.conflict("mobile number registered with another method");
        }
        a.ftoken = blankToNull(ftoken);
        a.version = blankToNull(version);
        a.signUpCode = newCode();
        a.signUpTries = 0;
        LOG.info("signUp: verification code for mobile " + mobile + " is " + a.signUpCode);
        return pendingReply(a);
    }

    /** A new sign-up code for the mobile number. 404: no such number. */
    JsonObject reSendCode(String mobile) {
        Account a = byMobile(trim(mobile));
        if (a == null) {
            throw ApiException.notFound("unknown mobile number");
        }
        a.signUpCode = newCode();
        a.signUpTries = 0;
        LOG.info("reSendCode: verification code for mobile " + a.mobile + " is " + a.signUpCode);
        return pendingReply(a);
    }

    /**
     * Checks the sign-up code and signs in with a new token. 404: no such number; 401: no code
     * pending, a wrong code, or too many wrong tries.
     */
    JsonObject verifyEmail(String mobile, String code) {
        Account a = byMobile(trim(mobile));
        if (a == null) {
            throw ApiException.notFound("unknown mobile number");
        }
        if (a.signUpCode == null) {
            throw ApiException.unauthorized("no code pending");
        }
        if (!a.signUpCode.equals(trim(code))) {
            if (++a.signUpTries >= MAX_CODE_TRIES) {
                a.signUpCode = null;
            }
            throw ApiException.unauthorized("wrong code");
        }
        a.signUpCode = null;
        a.verified = true;
        return authReply(a, newToken(a));
    }

    /** A hidden account for a generated e-mail address. 401: not an e-mail; 409: already taken. */
    JsonObject signUpHide(String email, String role, String ftoken, String version) {
        email = trim(email);
        if (!isEmail(email)) {
            throw ApiException.unauthorized("invalid email");
        }
        if (byEmail(email) != null) {
            throw ApiException.conflict("email already registered");
        }
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.email = email;
        a.loginMethod = orDefault(trim(role), "M");
        a.ftoken = blankToNull(ftoken);
        a.version = blankToNull(version);
        a.verified = true;
        accounts.add(a);
        return authReply(a, newToken(a));
    }

    // ---------------------------------------------------------------- password log-in and reset

    /** Name (mobile or e-mail) and password. 401 for anything that does not match. */
    JsonObject logIn(String username, String password) {
        Account a = byLogin(trim(username));
        if (a == null || a.passwordHash == null || !a.verified || !a.passwordHash.equals(hash(a.salt, nz(password)))) {
            throw ApiException.unauthorized("wrong name or password");
        }
        return authReply(a, newToken(a));
    }

    /** Step 1 of a reset: a code for the account's e-mail (or mobile). 401: empty; 404: unknown. */
    JsonObject passEmailVerificationCode(String email) {
        email = trim(email);
        if (email.isEmpty()) {
            throw ApiException.unauthorized("email required");
        }
        Account a = byLogin(email);
        if (a == null) {
            throw ApiException.notFound("unknown email");
        }
        makeResetCode(a, "passEmailVerificationCode");
        return ok();
    }

    /** A new reset code. 404: unknown. */
    JsonObject reSendCodePass(String email) {
        Account a = byLogin(trim(email));
        if (a == null) {
            throw ApiException.notFound("unknown email");
        }
        makeResetCode(a, "reSendCodePass");
        return ok();
    }

    /** Step 2: checks the reset code (it stays valid for step 3). 404: unknown; 401: wrong code. */
    JsonObject verifyEmailRememberPass(String email, String code) {
        Account a = byLogin(trim(email));
        if (a == null) {
            throw ApiException.notFound("unknown email");
        }
        checkResetCode(a, code);
        return ok();
    }

    /**
     * Step 3: the reset code again and the new password. Earlier tokens of the account end and a
     * new one is issued. 404: unknown; 401: wrong code or an empty password.
     */
    JsonObject newPassSignIn(String email, String password, String loginMethod, String version, String code) {
        Account a = byLogin(trim(email));
        if (a == null) {
            throw ApiException.notFound("unknown email");
        }
        checkResetCode(a, code);
        if (nz(password).isEmpty()) {
            throw ApiException.unauthorized("password required");
        }
        a.resetCode = null;
        setPassword(a, password);
        a.verified = true;
        if (blankToNull(version) != null) {
            a.version = version;
        }
        tokens.values().removeIf(x -> x == a);
        return authReply(a, newToken(a));
    }

    // ---------------------------------------------------------------- the account of a token

    /** The account of the token. 401: no or unknown token. */
    JsonObject getAccount(String token) {
        return authReply(byToken(token), token);
    }

    /**
     * Changes the profile of the token's account. 401: unknown token; 409: mobile or e-mail used by
     * another account; 400: malformed gender, study or work id.
     */
    JsonObject userUpdate(Map<String, String> p) {
        String token = p.get("token");
        Account a = byToken(token);
        String mobile = trim(p.get("mobile"));
        String email = trim(p.get("email"));
        String gender = trim(p.get("gender"));
        String studyId = trim(p.get("study_id"));
        String workId = trim(p.get("work_id"));
        if (!gender.isEmpty() && !gender.matches("[012]")) {
            throw ApiException.badRequest("gender");
        }
        if (!studyId.isEmpty() && !studyId.matches("\\d+")) {
            throw ApiException.badRequest("study_id");
        }
        if (!workId.isEmpty() && !workId.matches("\\d+")) {
            throw ApiException.badRequest("work_id");
        }
        if (!email.isEmpty() && !isEmail(email)) {
            throw ApiException.badRequest("email");
        }
        Account other = mobile.isEmpty() ? null : byMobile(mobile);
        if (other != null && other != a) {
            throw ApiException.conflict("mobile used by another account");
        }
        other = email.isEmpty() ? null : byEmail(email);
        if (other != null && other != a) {
            throw ApiException.conflict("email used by another account");
        }
        String fname = trim(p.get("fname"));
        String lname = trim(p.get("lname"));
        a.name = fname.isEmpty() && lname.isEmpty() ? null : fname + "--" + lname;
        if (!mobile.isEmpty()) {
            a.mobile = mobile;
        }
        a.email = blankToNull(email);
        a.city = blankToNull(p.get("city"));
        a.countryId = blankToNull(p.containsKey("country_id_str") ? p.get("country_id_str") : p.get("country"));
        a.birthday = blankToNull(p.get("birthday"));
        if (!gender.isEmpty()) {
            a.gender = gender;
        }
        if (!studyId.isEmpty()) {
            a.studyId = studyId;
        }
        if (!workId.isEmpty()) {
            a.workId = workId;
        }
        a.studyOther = blankToNull(p.get("study_other"));
        a.workOther = blankToNull(p.get("work_other"));
        if (blankToNull(p.get("ftoken")) != null) {
            a.ftoken = p.get("ftoken");
        }
        if ("1".equals(trim(p.get("completed")))) {
            a.completed = true;
        }
        return authReply(a, token);
    }

    /** The id of the token's account; 401 for no or an unknown token. */
    String accountId(String token) {
        return byToken(token).id;
    }

    /** Sender fields of posts by the token's account: id, name, email, mobile ("null" when absent). */
    JsonObject sender(String token) {
        Account a = byToken(token);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name == null ? "null" : a.name.replace("--", " ").trim());
        o.addProperty("email", orNullText(a.email));
        o.addProperty("mobile", orNullText(a.mobile));
        return o;
    }

    /** Whether the token belongs to an account (blank tokens do not). */
    boolean isKnownToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    // ---------------------------------------------------------------- helpers

    private Account byToken(String token) {
        Account a = token == null ? null : tokens.get(token);
        if (a == null) {
            throw ApiException.unauthorized("invalid token");
        }
        return a;
    }

    private Account byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private Account byLogin(String name) {
        Account a = byMobile(name);
        return a != null ? a : byEmail(name);
    }

    private void makeResetCode(Account a, String call) {
        a.resetCode = newCode();
        a.resetTries = 0;
        LOG.info(call + ": password reset code for " + (a.email != null ? "email " + a.email + ", " : "")
                + "mobile " + a.mobile + " is " + a.resetCode);
    }

    private void checkResetCode(Account a, String code) {
        if (a.resetCode == null) {
            throw ApiException.unauthorized("no code pending");
        }
        if (!a.resetCode.equals(trim(code))) {
            if (++a.resetTries >= MAX_CODE_TRIES) {
                a.resetCode = null;
            }
            throw ApiException.unauthorized("wrong code");
        }
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String newToken(Account a) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, a);
        return token;
    }

    private void setPassword(Account a, String password) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        a.salt = HexFormat.of().formatHex(salt);
        a.passwordHash = hash(a.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(nz(salt).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** signUp/reSendCode: the account as far as known, not signed in, verified = -1 (a number). */
    private static JsonObject pendingReply(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("mobile", orNullText(a.mobile));
        u.addProperty("email", orNullText(a.email));
        u.addProperty("login_method", a.loginMethod);
        u.addProperty("verified", -1);
        JsonObject r = u.deepCopy();
        r.add("success", u);
        return r;
    }

    /** The user at the top level and again under "success" (callers read one or the other). */
    private static JsonObject authReply(Account a, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("token", token);
        u.addProperty("id", a.id);
        u.addProperty("name", orNullText(a.name));
        u.addProperty("email", orNullText(a.email));
        u.addProperty("mobile", orNullText(a.mobile));
        u.addProperty("birthday", orNullText(a.birthday));
        u.addProperty("city", orNullText(a.city));
        u.addProperty("country_id", orNullText(a.countryId));
        u.addProperty("gender", a.gender);
        u.addProperty("work_id", a.workId);
        u.addProperty("study_id", a.studyId);
        u.addProperty("work_other", orNullText(a.workOther));
        u.addProperty("study_other", orNullText(a.studyOther));
        u.addProperty("login_method", a.loginMethod);
        u.addProperty("verified", a.verified ? 1 : -1);
        u.addProperty("completed", a.completed ? "1" : "0");
        JsonObject r = u.deepCopy();
        r.add("success", u);
        return r;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null") ? null : s.trim();
    }

    private static String orDefault(String s, String def) {
        String v = blankToNull(s);
        return v == null ? def : v;
    }

    private static String orNullText(String s) {
        return s == null ? "null" : s;
    }
}
