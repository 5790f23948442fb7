/*
 * Keeps the signed-in user's tokens, profile fields and a few app values in one private
 * SharedPreferences file, behind a lazily created process-wide singleton. Each setter writes its
 * key asynchronously with apply and each getter reads it back, returning null when the key is
 * absent except the last-update value, which defaults to an empty string. setTokens is the entry
 * point after sign-in: it stores both tokens from a JSON response and then fills the identifier,
 * identifier type, name and birth date from claims of the access token. clear synchronously
 * commits the removal of the session and profile keys and reports whether the write succeeded.
 */
package com.torteza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoauth.util.JWTParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {

    /**
     * Preference keys; renaming one orphans values already stored under the old name.
     */
    private static final String KEY_USER_IDENTIFIER = "user_identifier";
    private static final String KEY_USER_IDENTIFIER_TYPE = "user_identifier_type";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_LAST_UPDATE = "last_update";
    private static final String KEY_DATE_OF_BIRTH= "date_of_birth";
    private static final String KEY_VERSION_BUILD= "version";

    private static final String KEY_NOTIFICATION_TOKEN = "notification_token";

    /**
     * Name of the preferences file, opened in private mode by the constructor.
     */
    private static final String PREF_NAME = "user_data";


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserDataManager instance;
    private final SharedPreferences preferences;

    /**
     * Synchronized so concurrent first calls create a single instance; only the Context from the
     * first call is used to open the preferences, and later contexts are ignored.
     */
    public static synchronized UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }
    public void setUserIdentifier(String value) {
        preferences.edit().putString(KEY_USER_IDENTIFIER, value).apply();
    }

    public String getUserIdentifier() {
        return preferences.getString(KEY_USER_IDENTIFIER, null);
    }

    public void setKeyVersionBuild(String value) {
        preferences.edit().putString(KEY_VERSION_BUILD, value).apply();
    }

    public String getKeyVersionBuild() {
        return preferences.getString(KEY_VERSION_BUILD, null);
    }

    public void setUserIdentifierType(UserIdentifierType value) {
        // Stores name(), which SummaryFragment compares against the constants' toString() to
        // choose a label.
        preferences.edit().putString(KEY_USER_IDENTIFIER_TYPE, value.name()).apply();
    }

    public String getUserIdentifierType() {
        return preferences.getString(KEY_USER_IDENTIFIER_TYPE, null);
    }

    public void setFullName(String value) {
        preferences.edit().putString(KEY_FULL_NAME, value).apply();
    }

    public String getFullName() {
        return preferences.getString(KEY_FULL_NAME, null);
    }

    public void setAccessToken(String value) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, value).apply();
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setRefreshToken(String value) {
        preferences.edit().putString(KEY_REFRESH_TOKEN, value).apply();
    }

    public String getRefreshToken() {
        return preferences.getString(KEY_REFRESH_TOKEN, null);
    }

    public void setKeyDateOfBirth(String value) {
        preferences.edit().putString(KEY_DATE_OF_BIRTH, value).apply();
    }

    public String getKeyDateOfBirth() {
        return preferences.getString(KEY_DATE_OF_BIRTH, null);
    }

    public void setLastUpdate(String value) {
        preferences.edit().putString(KEY_LAST_UPDATE, value).apply();
    }

    public String getLastUpdate() {
        // Returns an empty string, not null, when nothing is stored, unlike every other getter
        // here.
        return preferences.getString(KEY_LAST_UPDATE, "");
    }

    public void setNotificationToken(String value) {
        preferences.edit().putString(KEY_NOTIFICATION_TOKEN, value).apply();
    }

    public String getNotificationToken() {
        return preferences.getString(KEY_NOTIFICATION_TOKEN, null);
    }

    /**
     * Commits synchronously and returns whether the write succeeded; the notification token and
     * version build keys are not removed, so they survive this call.
     */
    public boolean clear() {
        return preferences.edit()
                .remove(KEY_USER_IDENTIFIER)
                .remove(KEY_USER_IDENTIFIER_TYPE)
                .remove(KEY_FULL_NAME)
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_LAST_UPDATE)
                .remove(KEY_DATE_OF_BIRTH)
                .commit();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private UserDataManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Persisted by name, so renaming a constant breaks lookups of values saved under the old name.
     */
    public enum UserIdentifierType {
        GHS, PERSONAL_ID, PASSPORT_ID
    }

    /**
     * Tokens are saved before the profile check, so they stay stored even when this returns false.
     * It returns false when a token is missing, when the profile type is not "Patient", or when no
     * identifier claim can be read.
     */
    public boolean setTokens(JSONObject jsonObject)  {
        try {
            // org.json getString throws JSONException when a key is missing, which lands in the
            // outer catch; if accessToken is present but refreshToken is not, the access token has
            // already been saved.
            setAccessToken(jsonObject.getString("accessToken"));

            setRefreshToken(jsonObject.getString("refreshToken"));

            // Every claim is read from the access token.
            String profileType = JWTParser.getClaim(getAccessToken(), "extension_ProfileType");
            String claimValue = null;
            // The null check comes first so that a null claim never reaches equals.
            if(profileType != null && profileType.equals("Patient")) {
                claimValue = JWTParser.getClaim(getAccessToken(), "name");
                String idValue = null;
                UserDataManager.UserIdentifierType idType = null;
                // The identifier may be a GHS code, a personal id or a passport id, tried in this order
                try {
                    // The next identifier claim is tried only if reading this one throws; whatever
                    // a successful read returns is stored with its type.
                    idValue = JWTParser.getClaim(getAccessToken(), "extension_GHS");
                    idType = UserDataManager.UserIdentifierType.GHS;
                } catch (Exception e) {
                    try {
                        idValue = JWTParser.getClaim(getAccessToken(), "extension_PersonalId");
                        idType = UserDataManager.UserIdentifierType.PERSONAL_ID;
                    } catch (Exception ex) {
                        try {
                            idValue = JWTParser.getClaim(getAccessToken(), "extension_PassportId");
                            idType = UserDataManager.UserIdentifierType.PASSPORT_ID;

                        } catch (Exception x) {
                            // Reached when all three identifier claims throw: the tokens stay
                            // saved but no profile field is written.
                            Log.e("Error Token parser", x.getMessage());
                            return false;
                        }
                    }
                }
                String keyDateOfBirth = JWTParser.getClaim(getAccessToken(), "extension_DateOfBirth");

                // Profile fields are written only after every claim has been read, so an earlier
                // early return leaves the previously stored values in place.
                setUserIdentifier(idValue);
                setUserIdentifierType(idType);
                setFullName(claimValue);
                setKeyDateOfBirth(keyDateOfBirth);
                return true;
            }
            // Any profile type other than Patient returns false without touching the stored
            // profile fields.
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
