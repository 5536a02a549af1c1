/*
 * Builds GET URLs for a mail-binding service and sends them through one shared asynchronous HTTP
 * client. bindMail and rebindMail both fill BIND_MAIL_URL_FORMAT and differ only in the opt value
 * (0 or 1) and the response handler they pass. requestPasswordMail fills PASSWORD_URL_FORMAT
 * instead. Each request method checks its inputs first and returns false without sending anything,
 * or true once the request is queued; the outcome arrives later through the handler that wraps the
 * caller's ResultCallback. Every built URL goes through FileUploadHelper.serverUrl before use.
 */
package com.yy.iheima.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;

public final class BindMailApi {
    public interface ResultCallback {
        void onResult(int resCode, String message);
    }

    /**
     * Result codes numbered like HTTP statuses, for comparing against resCode in
     * ResultCallback.onResult.
     */
    public static final int CODE_OK                     = 200;
    public static final int CODE_NO_CONTENT             = 204;
    public static final int CODE_BAD_REQUEST            = 400;
    public static final int CODE_CONFLICT               = 409;
    public static final int CODE_SERVER_ERROR           = 500;

	public static final String BIND_MAIL_URL_FORMAT  = "http://www.mail-service.example/bindmail/bindmail.php?uid=%d&email=%s&account=%s&cookie=%s&opt=%s&lang=%s";
	public static final String PASSWORD_URL_FORMAT = "http://www.mail-service.example/bindmail/password.php?email=%s&lang=%s";
	
    /**
     * One client is shared by every request in the process, and its calls are asynchronous, so the
     * public methods return before any response exists.
     */
    private static final com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
    
    /**
     * The uid is masked into an unsigned long, so a negative int prints as its 32-bit unsigned
     * value: -1 becomes 4294967295. The account bytes (default charset) and the cookie go in as
     * single-line Base64, and the email is percent-encoded with Uri.encode. Locale.US keeps the %d
     * digits ASCII whatever the device locale is.
     */
    public static String buildBindMailUrl(int uid, String email, String account, byte[] cookie, int lang) {
    	String base64Str = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
    	String base64strcookie = Base64.encodeToString(cookie, Base64.NO_WRAP);
    	return FileUploadHelper.serverUrl(String.format(Locale.US, BindMailApi.BIND_MAIL_URL_FORMAT, 0xFFFFFFFFL&uid, Uri.encode(email), base64Str, base64strcookie, 0, lang));
    }

    public static String buildRebindMailUrl(int uid, String email, String account, byte[] cookie, int lang) {
    	String base64Str = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
    	String base64strcookie = Base64.encodeToString(cookie, Base64.NO_WRAP);
    	// Same URL as buildBindMailUrl except that opt is 1 instead of 0.
    	return FileUploadHelper.serverUrl(String.format(Locale.US, BindMailApi.BIND_MAIL_URL_FORMAT, 0xFFFFFFFFL&uid, Uri.encode(email), base64Str, base64strcookie, 1, lang));
    }
    
    public static boolean bindMail(int uid, String email, String account, byte[] cookie, int lang, final ResultCallback cb) {
    	// A null or empty email or account, or a null cookie, rejects the call here, so the URL
    	// builder never receives them from this path.
    	if (TextUtils.isEmpty(email) || TextUtils.isEmpty(account) || cookie == null) {
    		return false;
    	}
    	
    	String actionUrl = buildBindMailUrl(uid, email, account, cookie, lang);
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The params object is empty, and all data travels in the query string built above.
		httpClient.get(actionUrl, params, new BindEmailHandler(cb));
		
		return true;
	}
    
    public static boolean rebindMail(int uid, String email, String account, byte[] cookie, int lang, final ResultCallback cb) {
    	if (TextUtils.isEmpty(email) || TextUtils.isEmpty(account) || cookie == null) {
    		return false;
    	}
    	
    	String actionUrl = buildRebindMailUrl(uid, email, account, cookie, lang);
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Unlike bindMail, the response goes to UnbindEmailHandler, which wraps the same kind of
		// callback.
		httpClient.get(actionUrl, params, new UnbindEmailHandler(cb));
		return true;
	}
    
    public static String buildPasswordUrl(String email, int lang) {
    	return FileUploadHelper.serverUrl(String.format(Locale.US, BindMailApi.PASSWORD_URL_FORMAT, Uri.encode(email), lang));
    }
    
    public static boolean requestPasswordMail(String email, int lang, final ResultCallback cb) {
    	if (TextUtils.isEmpty(email)) {
    		return false;
    	}
    	
    	String actionUrl = buildPasswordUrl(email, lang);
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		httpClient.get(actionUrl, params, new ResetPasswordByEmailHandler(cb));
		return true;
    }
    
}
