/*
 * Wraps the app's calls to two HTTP services: a main API for device registration, observations,
 * schedule, time, weather, invites and changelogs, and a second host for an access token, device
 * info, advertisers, apply requests and impressions. Public methods build name/value lists,
 * usually starting with the device locale, and pass them to one of three private transports. get
 * puts them in the query string, post sends them as a form body, and patch sends a form POST with
 * a method-override header. Each transport opens its own client, applies the same timeouts, adds a
 * Bearer header when a token is present, and shuts the client down afterwards. The second host's
 * calls read RalnovikUtils.sConetorAccessToken, which only getConetorToken fills, so that call has
 * to come first.
 */
package cc.ralnovik.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikDebug;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.data.AdvertiserData;
import cc.ralnovik.data.WeatherData;

import com.ralnovik.advertisers.AdvertiserParser;
import com.ralnovik.advertisers.ConetorData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestManager {

    /**
     * Each host and key constant is read from RalnovikUtils once, at class initialisation, and
     * stays fixed for the life of the process.
     */
    private static final String CONETOR_HOST = RalnovikUtils.getConetorHost() + "/";

    /**
     * Main-API secret, appended last to the strings hashed for registerDevice, postDevice,
     * signUpDevice, invite and getTTSSHA.
     */
    private static final String API_SECRET = RalnovikUtils.getSecretKey();

    /**
     * Secret for the second host, used only in the postImpressions signature.
     */
    private static final String CONETORAPI_SECRET = RalnovikUtils.getConetorSecretKey();

    private static final String HOST = RalnovikUtils.getHost() + "/";

    /**
     * Main-API endpoints; DEVICE receives GET, POST and the PATCH-style requests.
     */
    private static final String DEVICE = HOST + "api/v2/device";
    private static final String GET_TIME = HOST + "api/v2/system/time";
    private static final String INVITE = HOST + "api/v2/users/invite";
    private static final String OBSERVATIONS = HOST + "api/v2/device/observations";
    private static final String SCHEDULE = HOST + "api/v2/device/schedule";
    private static final String GET_WEATHER = HOST + "api/v2/services/weather";
    private static final String TAKE_SCREENSHOT = HOST + "api/v2/device/screenshot";
    private static final String CHANGE_LOGS = HOST + "api/v2/changelogs/android";
    private static final String CHANGE_LOGS_HOTFIX = HOST + "api/v2/changelogs/android_hotfix";

    /**
     * Endpoints on the second host; every call to them uses the stored second-host token, not the
     * main access token.
     */
    private static final String GET_CONETOR_TOKEN = CONETOR_HOST + "api/v1/device/token";
    private static final String GET_CONETOR_DEVICE = CONETOR_HOST + "api/v1/device";
    private static final String GET_CONETOR_IMPRESSIONS = CONETOR_HOST + "api/v1/impressions";
    private static final String GET_CONETOR_GET_ADVERTISER = CONETOR_HOST + "api/v1/advertisers";
    private static final String GET_CONETOR_GET_ADVERTISER_APPLY = CONETOR_HOST + "api/v1/advertisers/apply";

    private static final String TAG = "RestManager";

    /**
     * Both timeouts are in milliseconds, so a request can wait up to 5 s to connect and then up to
     * 5 s between reads. All three transports apply them.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SO_TIMEOUT = 5000;
    private static final String SIGNATURE_ALGO = "SHA1";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Single shared instance. It keeps the Context from the first getInstance call.
     */
    private static RestManager mRestManager;
    private Context mContext;

    private static final String UID = "uid";
    private static final String TIME_STAMP = "timestamp";
    private static final String PLATFORM = "platform";
    private static final String SIGNATURE = "signature";
    private static final String EMAIL = "email";
    private static final String PASSWROD = "password";
    private static final String CLIENT_VERSION = "client_version";
    private static final String APP_VERSION = "app_version";
    private static final String OS_VERSION = "os_version";
    private static final String DOWNLOADED_VOLUME = "downloaded_volume";
    private static final String TOTAL_VOLUME = "total_volume";
    private static final String SCREENSHOT = "screenshot";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String AUTHORIZATION = "Authorization";
    private static final String LOCALE = "locale";
    private static final String DATA = "data";
    /**
     * Server time cached by getTime and shared by every caller, since it is static. A value of 0
     * means it has not been fetched yet.
     */
    private static long mTimeStamp;

    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String TEMPETURE = "temperature";
    private static final String ICON = "icon";

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String SPECIFIC_TYPE = "specific_type";
    private static final String LOGS = "logs";

    private RestManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the instance on the first call. Later calls return the same object and ignore
     * their context argument.
     */
    public static RestManager getInstance(Context context) {
        if (mRestManager == null) {
            mRestManager = new RestManager(context);
        }
        return mRestManager;
    }

    /**
     * Fetches a token for the second host, authenticating with the main access token, and stores
     * it in the static RalnovikUtils.sConetorAccessToken that the other second-host calls read.
     */
    public String getConetorToken() {
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }

        String result = get(GET_CONETOR_TOKEN, nameValuePairs, RalnovikUtils.getAccessToken(mContext));
        // A non-2xx reply comes back from get as the status-line text. That text is not JSON, so
        // parsing throws and the stored token keeps its previous value.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj != null && jsonObj.has(ACCESS_TOKEN)) {
                    RalnovikUtils.sConetorAccessToken = jsonObj.getString(ACCESS_TOKEN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the shared field, not a local result, so after a failed request the caller gets
        // whatever token was stored before (possibly null or empty).
        return RalnovikUtils.sConetorAccessToken;
    }

    /**
     * Reads the advertisement percentage and the advertiser object from the second host. Fields
     * missing from the reply, or a failed request, leave the defaults of a fresh ConetorData.
     */
    public synchronized ConetorData getConetorDeviceInfo() {
        ConetorData data = new ConetorData();
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }

        // Sends whatever getConetorToken last stored. If that call has not run, the request goes
        // out without an Authorization header.
        String result = get(GET_CONETOR_DEVICE, nameValuePairs, RalnovikUtils.sConetorAccessToken);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj != null ) {
                    if(jsonObj.has("advertisement_percent")){
                        data.mAdvertisementPercent = jsonObj.getInt("advertisement_percent");
                    }
                    if(jsonObj.has("advertiser")){
                        // Parsing of the nested advertiser object is handed to AdvertiserParser.
                        data.mAdvertiserData = AdvertiserParser.parseFromJson(jsonObj.getJSONObject("advertiser"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Expects a JSON array and maps each element to an AdvertiserData, copying id, name and
     * track_id only when the key exists.
     */
    public synchronized ArrayList<AdvertiserData> getAdvertiser() {
        ArrayList<AdvertiserData> arrData = new ArrayList<AdvertiserData>();
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }

        String result = get(GET_CONETOR_GET_ADVERTISER, nameValuePairs, RalnovikUtils.sConetorAccessToken);
        if (!TextUtils.isEmpty(result)) {
            try {
                // If the body is an object or a status line, this constructor throws and the
                // method returns an empty list.
                JSONArray jsonData = new JSONArray(result);
                if (jsonData != null && jsonData.length() > 0) {
                    for(int i = 0; i < jsonData.length(); i++){
                        // If element 2 of a 3-element array is not an object, getJSONObject
                        // throws; element 0 has already been added, so the caller gets a one-item
                        // list.
                        JSONObject jsonObj = jsonData.getJSONObject(i);
                        if(jsonObj != null){
                            AdvertiserData data = new AdvertiserData();
                            if (jsonObj.has("id")) {
                                data.mId = jsonObj.getInt("id");
                            }
                            if (jsonObj.has("name")) {
                                data.mName = jsonObj.getString("name");
                            }
                            if (jsonObj.has("track_id")){
                                data.mTrackID = jsonObj.getString("track_id");
                            }
                            arrData.add(data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrData;
    }

    /**
     * Posts height, width and an optional comma-joined schedule list to the apply endpoint and
     * returns the raw RestData, so the caller must check the status code itself.
     */
    public synchronized RestData postAdvertiserApply(String width, String height, String[] schedules) {
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        // The list capacities only size the initial array. The number of pairs actually added is
        // set by the add calls below.
        if (!TextUtils.isEmpty(locale)) {
            if(schedules != null && schedules.length > 0){
                nameValuePairs = new ArrayList<NameValuePair>(4);
            }else{
                nameValuePairs = new ArrayList<NameValuePair>(3);
            }
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            if(schedules != null && schedules.length > 0){
                nameValuePairs = new ArrayList<NameValuePair>(3);
            }else{
                nameValuePairs = new ArrayList<NameValuePair>(2);
            }
        }

        nameValuePairs.add(new BasicNameValuePair(HEIGHT, height));
        nameValuePairs.add(new BasicNameValuePair(WIDTH, width));
        if(schedules != null && schedules.length > 0){
            // The join is checked because a non-empty array can still join to nothing. For
            // example, {""} joins to "", so specific_type is left out, while {"a","b"} is sent as
            // "a,b".
            if(!TextUtils.isEmpty(TextUtils.join(",", schedules))){
                nameValuePairs.add(new BasicNameValuePair(SPECIFIC_TYPE, TextUtils.join(",", schedules)));
            }
        }

        return post(GET_CONETOR_GET_ADVERTISER_APPLY, nameValuePairs, RalnovikUtils.sConetorAccessToken);
    }

    /**
     * Reports impression logs to the second host, signed like the device calls but using the
     * caller's uid and the second-host secret.
     */
    public synchronized void postImpressions(String uid, String platform, String timestamp, String logs) {
        // The hash input is platform, timestamp, uid and secret concatenated in that order.
        // Reordering the pieces or the parameters changes the signature.
        String result = RalnovikUtils.sha1Hash(platform + timestamp + uid + CONETORAPI_SECRET);
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }else{
            nameValuePairs = new ArrayList<NameValuePair>();
        }
        nameValuePairs.add(new BasicNameValuePair(UID, uid));
        nameValuePairs.add(new BasicNameValuePair(TIME_STAMP, timestamp));
        nameValuePairs.add(new BasicNameValuePair(PLATFORM, platform));
        nameValuePairs.add(new BasicNameValuePair(SIGNATURE, result));
        nameValuePairs.add(new BasicNameValuePair(LOGS, logs));

        // post always returns an object, so the null check never fails. The body is logged
        // whatever the status code.
        RestData data = post(GET_CONETOR_IMPRESSIONS, nameValuePairs, RalnovikUtils.sConetorAccessToken);
        if(data != null){
            Log.d("AdSageSuccess", data.getContent());
        }
    }

    /**
     * Returns the raw response body, or the status line or exception message on failure. The
     * caller has to tell these apart.
     */
    public synchronized String checkObservations() {
        Log.d(TAG, "RestAPI:checkObservations");
        String content = get(OBSERVATIONS, RalnovikUtils.getAccessToken(mContext));
        return content;
    }

    /**
     * Same contract as checkObservations: raw text on success, status line or error message
     * otherwise.
     */
    public synchronized String getSchedule() {
        String content = get(SCHEDULE, RalnovikUtils.getAccessToken(mContext));
        return content;
    }

    /**
     * Sends download progress as decimal strings to DEVICE through the PATCH-style transport. The
     * server's reply is logged by patch and then discarded.
     */
    public synchronized void putDownlodProgress(long downloadedVolume, long totalVolume) {
        Log.d(TAG, "RestAPI:putDownlodProgress");
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(2);
        }

        nameValuePairs.add(new BasicNameValuePair(DOWNLOADED_VOLUME, String
                .valueOf(downloadedVolume)));
        nameValuePairs.add(new BasicNameValuePair(TOTAL_VOLUME, String.valueOf(totalVolume)));
        patch(DEVICE, nameValuePairs);
    }

    /**
     * Uploads the file at path as a multipart "screenshot" part through MultipartUtility. An empty
     * path skips the upload, and an IOException is only printed.
     */
    public synchronized String screenShot(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                MultipartUtility multipart = new MultipartUtility(AUTHORIZATION, TAKE_SCREENSHOT,
                        "UTF-8", mContext);
                multipart.addFilePart(SCREENSHOT, new File(path));
                multipart.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns an empty string in every case, so callers cannot tell from the result whether
        // the upload happened.
        return "";
    }

    /**
     * Returns the server time, fetching it only when renew is true or nothing is cached yet.
     */
    public synchronized long getTime(boolean renew) {

        // For example, with mTimeStamp = 1000 and renew = false, this returns 1000 without any
        // request.
        if (!renew && mTimeStamp > 0) {
            return mTimeStamp;
        } else {
            String content = get(GET_TIME, RalnovikUtils.getAccessToken(mContext));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    if (jsonObj.has(DATA)) {
                        // getInt reads the "data" field as an int before it widens to the long
                        // cache.
                        mTimeStamp = jsonObj.getInt(DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On a failed fetch or a reply without "data", the previous cached value is returned,
            // which is 0 if nothing was ever fetched.
            return mTimeStamp;
        }
    }

    /**
     * Asks the main API for weather at the given coordinates. Doubles are sent through
     * Double.toString, so 12.5 becomes "12.5".
     */
    public WeatherData getWeather(double longitude, double latitude) {
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(2);
        }

        nameValuePairs.add(new BasicNameValuePair(LONGITUDE, Double.toString(longitude)));
        nameValuePairs.add(new BasicNameValuePair(LATITUDE, Double.toString(latitude)));
        String result = get(GET_WEATHER, nameValuePairs, RalnovikUtils.getAccessToken(mContext));
        WeatherData data = new WeatherData();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Both keys must be present. A reply with temperature but no icon leaves the
                // WeatherData unchanged.
                if (jsonObj.has(TEMPETURE) && jsonObj.has(ICON)) {
                    data.setTempture(jsonObj.getDouble(TEMPETURE));
                    data.setWeatherType(jsonObj.getString(ICON));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Registers the device with uid, timestamp, platform and a SHA-1 signature, and returns the
     * raw RestData so the caller can check status and body.
     */
    public synchronized RestData registerDevice(Context context, String platform,
            String timeStamp, String accessToken) {
        Log.d(TAG, "RestAPI:registerDevice");

        // The signature uses getSignatureUid, while the uid parameter below comes from getUid.
        // They are separate calls and both must match what the server checks.
        String result = RalnovikUtils.sha1Hash(platform + timeStamp + RalnovikUtils.getSignatureUid(context)
                + API_SECRET);
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(4);
        }

        nameValuePairs.add(new BasicNameValuePair(UID, RalnovikUtils.getUid(context)));
        nameValuePairs.add(new BasicNameValuePair(TIME_STAMP, timeStamp));
        nameValuePairs.add(new BasicNameValuePair(PLATFORM, platform));
        nameValuePairs.add(new BasicNameValuePair(SIGNATURE, result));
        return post(DEVICE, nameValuePairs, accessToken);
    }

    /**
     * Same as registerDevice, but also sends the email and password fields. The signature does not
     * cover them.
     */
    public synchronized RestData postDevice(Context context, String email, String pwd, String platform,
            String timestamp, String accessToken) {
        Log.d(TAG, "RestAPI:postDevice");

        String result = RalnovikUtils.sha1Hash(platform + timestamp + RalnovikUtils.getSignatureUid(context)
                + API_SECRET);

        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(7);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(6);
        }

        nameValuePairs.add(new BasicNameValuePair(EMAIL, email));
        nameValuePairs.add(new BasicNameValuePair(PASSWROD, pwd));
        nameValuePairs.add(new BasicNameValuePair(UID, RalnovikUtils.getUid(context)));
        nameValuePairs.add(new BasicNameValuePair(TIME_STAMP, timestamp));
        nameValuePairs.add(new BasicNameValuePair(PLATFORM, platform));
        nameValuePairs.add(new BasicNameValuePair(SIGNATURE, result));
        return post(DEVICE, nameValuePairs, accessToken);
    }

    /**
     * Reads the device record. If it contains access_token, the stored token is replaced, so later
     * calls authenticate with the new one.
     */
    public synchronized JSONObject getDevice() {
        Log.d(TAG, "RestAPI:getDevice");
        JSONObject json = null;
        String content = get(DEVICE, RalnovikUtils.getAccessToken(mContext));
        if (!TextUtils.isEmpty(content)) {
            try {
                // A status-line reply fails to parse here, and the method then returns null. A
                // valid object without access_token is returned unchanged.
                json = new JSONObject(content);
                if (json.has(ACCESS_TOKEN)) {
                    RalnovikUtils.setAccessToken(mContext, json.getString(ACCESS_TOKEN));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Sends an invite signed over email, timestamp and secret, with no locale. Returns true only
     * for a 200 or 201 reply whose non-empty body parses as a JSON object.
     */
    public synchronized boolean invite(String email, String timestamp) {
        String result = RalnovikUtils.sha1Hash(email + timestamp + API_SECRET);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair(EMAIL, email));
        nameValuePairs.add(new BasicNameValuePair(TIME_STAMP, timestamp));
        nameValuePairs.add(new BasicNameValuePair(SIGNATURE, result));
        RestData data = post(INVITE, nameValuePairs, RalnovikUtils.getAccessToken(mContext));
        // post never returns null, so the content can be read directly. After a transport
        // exception it holds the exception message.
        String content = data.getContent();
        if (!TextUtils.isEmpty(content) && (data.getStatusCode() == HttpStatus.SC_OK
                || data.getStatusCode() == HttpStatus.SC_CREATED)) {
            try {
                // The parsed object is not used. Parsing only confirms the body is JSON; a 200
                // reply with plain text therefore returns false.
                @SuppressWarnings("unused")
                JSONObject json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like registerDevice, but it authenticates with the stored access token, parses the reply and
     * saves any returned access_token before returning the JSON. Returns null on an empty or
     * non-JSON body.
     */
    public synchronized JSONObject signUpDevice(Context context, String platform, String timeStamp) {
        Log.d(TAG, "RestAPI:signUpDevice");

        String result = RalnovikUtils.sha1Hash(platform + timeStamp + RalnovikUtils.getSignatureUid(context)
                + API_SECRET);

        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(4);
        }

        nameValuePairs.add(new BasicNameValuePair(UID, RalnovikUtils.getUid(context)));
        nameValuePairs.add(new BasicNameValuePair(TIME_STAMP, timeStamp));
        nameValuePairs.add(new BasicNameValuePair(PLATFORM, platform));
        nameValuePairs.add(new BasicNameValuePair(SIGNATURE, result));
        JSONObject json = null;
        String content = post(DEVICE, nameValuePairs, RalnovikUtils.getAccessToken(mContext))
                .getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                json = new JSONObject(content);
                if (json.has(ACCESS_TOKEN)) {
                    RalnovikUtils.setAccessToken(mContext, json.getString(ACCESS_TOKEN));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Reports the client version, the installed versionName and the Android release string to
     * DEVICE through the PATCH-style transport. The reply is not returned.
     */
    public synchronized void updateFinish(String version) {
        Log.d(TAG, "RestAPI:updateFinish");
        List<NameValuePair> nameValuePairs = null;

        String locale = RalnovikUtils.getLocale(mContext);

        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        } else {
            nameValuePairs = new ArrayList<NameValuePair>(1);
        }

        nameValuePairs.add(new BasicNameValuePair(CLIENT_VERSION, version));
        // getVersionCode returns the package versionName, or "" if the package lookup fails.
        nameValuePairs.add(new BasicNameValuePair(APP_VERSION, getVersionCode()));
        nameValuePairs.add(new BasicNameValuePair(OS_VERSION, String
                .valueOf(Build.VERSION.RELEASE)));

        patch(DEVICE, nameValuePairs);

    }

    /**
     * Fetches the Android changelog as a JSON object, or null when the body is empty or not JSON.
     * The locale goes in the query only when one is set.
     */
    public JSONObject getChangeLogs() {
        List<NameValuePair> nameValuePairs = null;
        String locale = RalnovikUtils.getLocale(mContext);
        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }
        String result = "";

        // Both branches reach the same three-argument get. The two-argument form just passes null
        // pairs, which sends the bare URL.
        if (nameValuePairs != null) {
            result = get(CHANGE_LOGS, nameValuePairs, RalnovikUtils.getAccessToken(mContext));
        } else {
            result = get(CHANGE_LOGS, RalnovikUtils.getAccessToken(mContext));
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same flow as getChangeLogs, but against the hotfix changelog endpoint.
     */
    public JSONObject getHotfilx() {
        List<NameValuePair> nameValuePairs = null;
        String locale = RalnovikUtils.getLocale(mContext);
        if (!TextUtils.isEmpty(locale)) {
            nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(LOCALE, locale));
        }
        String result = "";

        if (nameValuePairs != null) {
            result = get(CHANGE_LOGS_HOTFIX, nameValuePairs, RalnovikUtils.getAccessToken(mContext));
        } else {
            result = get(CHANGE_LOGS_HOTFIX, RalnovikUtils.getAccessToken(mContext));
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*********************************************** PATCH METHOD ****************************************************/
    private String patch(String url, List<NameValuePair> nameValuePairs) {
        // Unlike get and post, this always takes its Bearer token from RalnovikUtils rather than
        // from a parameter. It returns the body on 200/201, the status-line text otherwise, or the
        // exception message.
        String result = "";

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
        httpPost.setParams(httpParams);
        // Sent as POST; the server treats it as PATCH via the override header
        httpPost.addHeader("X-HTTP-Method-Override", "PATCH");
        // The token is read twice, once for the check and once for the header value.
        if (!TextUtils.isEmpty(RalnovikUtils.getAccessToken(mContext))) {
            httpPost.setHeader(AUTHORIZATION, "Bearer " + RalnovikUtils.getAccessToken(mContext));
        }

        try {
            // nameValuePairs must not be null here. The form encoding is done inside the try, so
            // an encoding failure becomes the returned message.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost, new BasicHttpContext());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                // For example, a 404 returns text such as "HTTP/1.1 404 Not Found" instead of a
                // body.
                result = response.getStatusLine().toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = e.getMessage();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result = e.getMessage();
        } catch (Exception e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            result = e.getMessage();
            e.printStackTrace();
        } finally {
            // Every call creates its own client, so shutting down its connection manager here
            // releases the connection. No connections are reused between requests.
            httpClient.getConnectionManager().shutdown();
        }

        RalnovikDebug.LogD(TAG, url + " : " + result);
        return result;
    }

    /*********************************************** POST METHOD ****************************************************/

    private RestData post(String url, List<NameValuePair> nameValuePairs, String accessToken) {
        // Form-only overload: passes a null entity, so the URL-encoded pairs become the body.
        return post(url, nameValuePairs, null, accessToken);
    }

    /**
     * Always returns a non-null RestData. The status code is set only when a response arrives, and
     * the content holds the body or an exception message.
     */
    private RestData post(String url, List<NameValuePair> nameValuePairs, HttpEntity entity,
            String accessToken) {
        RestData restData = new RestData();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
        httpPost.setParams(httpParams);
        if (!TextUtils.isEmpty(accessToken)) {
            httpPost.setHeader(AUTHORIZATION, "Bearer " + accessToken);
        }

        try {
            // setEntity replaces any earlier entity, so when both pairs and an entity are given,
            // the explicit entity is the one sent.
            if (nameValuePairs != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            }
            if (entity != null) {
                httpPost.setEntity(entity);
            }
            HttpResponse response = httpClient.execute(httpPost, new BasicHttpContext());
            // Recording the status code is what lets callers such as invite tell success from an
            // error body, since both branches below store the body text.
            restData.setStatusCode(response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
                restData.setContent(EntityUtils.toString(response.getEntity()));
            } else {
                restData.setContent(EntityUtils.toString(response.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            // Transport failures are also sent to AppTracker with this class's tag, unlike in get
            // and patch, which only print them.
            AppTracker.logException(mContext, TAG, e);
            restData.setContent(e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            AppTracker.logException(mContext, TAG, e);
            restData.setContent(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            AppTracker.logException(mContext, TAG, e);
            restData.setContent(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            restData.setContent(e.getMessage());
            AppTracker.logException(mContext, TAG, e);
        } catch (OutOfMemoryError e) {
            restData.setContent(e.getMessage());
            AppTracker.logException(mContext, TAG, e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Logs the URL together with RestData's string form through the app's debug logger.
        RalnovikDebug.LogD(TAG, url + " : " + restData);
        return restData;
    }

    /*********************************************** GET METHOD ****************************************************/
    private String get(String url, String accessToken) {
        // Convenience overload for GETs without parameters.
        return get(url, null, accessToken);
    }

    /**
     * Public unauthenticated GET: no query parameters and no Authorization header, since the null
     * token fails the isEmpty check.
     */
    public String get(String url) {
        return get(url, null, null);
    }

    /**
     * Returns the UTF-8 body on 200 or 201, the status-line text on other codes, the exception
     * message on failure, and "" if an OutOfMemoryError is caught.
     */
    private String get(String url, List<NameValuePair> nameValuePairs, String accessToken) {
        String result = "";
        HttpRequestBase httpRequest;
        // Pairs are appended to the query through Uri.Builder, which percent-encodes names and
        // values. For example, locale "en US" becomes locale=en%20US. A null list sends the URL as
        // given.
        if (nameValuePairs != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (int i = 0; i < nameValuePairs.size(); i++) {
                builder.appendQueryParameter(nameValuePairs.get(i).getName(),
                        nameValuePairs.get(i).getValue());
            }
            Uri uri = builder.build();
            httpRequest = new HttpGet(uri.toString());
        } else {
            httpRequest = new HttpGet(url);
        }
        // A null or empty token sends the request with no Authorization header, and the server
        // decides how to treat it.
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.setHeader(AUTHORIZATION, "Bearer " + accessToken);
        }

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
        httpRequest.setParams(httpParams);

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();

        try {
            HttpResponse response = httpClient.execute(httpRequest, httpContext);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
                // The charset argument is used only when the response declares none, so such
                // bodies are decoded as UTF-8.
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                result = response.getStatusLine().toString();
            }
        } catch (UnsupportedEncodingException e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            result = e.getMessage();
        } catch (OutOfMemoryError e) {
        } finally {
            // As in patch and post, the per-call client is shut down whatever the outcome.
            httpClient.getConnectionManager().shutdown();
        }
        RalnovikDebug.LogD(TAG, url + " : " + result);
        return result;
    }

    /*********************************** UTILITY METHOD ******************************************/

    public static String getTTSSHA(String text) {
        // Builds a SHA-1 over "android", the text, "tts" and the main secret, concatenated in that
        // order. Any change to the pieces or their order gives a different hash.
        String result = RalnovikUtils.sha1Hash("android" + text + "tts" + API_SECRET);
        return result;
    }

    /**
     * Despite its name, this returns the package's versionName, not the integer version code. It
     * returns "" if the package lookup fails.
     */
    private String getVersionCode() {
        String versionName = "";
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
