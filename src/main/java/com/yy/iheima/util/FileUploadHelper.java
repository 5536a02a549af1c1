/*
 * Wraps one shared async HTTP client for uploading files and thumbnails, downloading files,
 * posting logs and statistics, and reporting device details. Each public upload or download method
 * runs its do-method at once when the calling thread has a Looper, and otherwise posts a task to
 * the main handler, so async requests are always started from a looper thread. The do-methods
 * check the local file, build the request URL (a Base64 cookie appended to an upload endpoint, or
 * a url given by the caller), add an optional Host header, and pass everything to a response
 * handler that also holds the callback. resolveUrl rewrites a URL's host from two host-keyed
 * caches, and outcomes reach callers through UploadCallback.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class FileUploadHelper {
    private static final String LOG_TAG = "Async_http";
    private static final String FILE_HOST = "files.upload.example";
    /**
     * Ends in "cookie=" so the Base64 cookie can be appended directly; only doUploadMediaWithMime
     * posts here.
     */
    public static final String UPLOAD_URL = "http://files.upload.example/FileUploadDownload/uploadv2.php?cookie=";
    /**
     * Endpoint for the byte, media-image and JPEG uploads, which build their URL the same way as
     * UPLOAD_URL.
     */
    public static final String UPLOAD_THUMB_URL = "http://files.upload.example/FileUploadDownload/uploadv2_t.php?cookie=";
    /**
     * doReportStatistic appends the MD5 signature right after "signature=".
     */
    public static final String STATISTIC_URL = "http://stats.upload.example/Statistic/statistic.php?signature=";
    /**
     * System property that points the app's HTTP addresses (the uploads and statistics here, the
     * mail service of BindMailApi, the IP lookup of the network report) at another server, for
     * runs and tests on a local machine: "host:port". Unset, the code's own addresses stay.
     */
    public static final String PROP_HTTP_SERVER = "sg.bigo.http.server";

    public static final String MIME_AMR = "audio/AMR";
    public static final String MIME_3GPP = "video/3gpp";

    /**
     * A single client serves every async request here, and getClient hands out the same instance,
     * so headers added to it are shared by all its users.
     */
    static final com.loopj.android.http.AsyncHttpClient asyncClient = new com.loopj.android.http.AsyncHttpClient();
    
    //caches for url
    static HashMap<String, String> freshUrlCache = new HashMap<String, String>(); 
    /**
     * Only read here, as the fallback when the fresh cache has no entry for a host.
     */
    static HashMap<String, String> staleUrlCache = new HashMap<String, String>(); 
    
    /**
     * Uptime in milliseconds of the last clear of freshUrlCache; since it starts at 0, the first
     * cache hit after five minutes of uptime clears the cache.
     */
    private static long lastCacheClearTime = 0;
    
    public static interface UploadCallback {
        /**
         * In the shown code errorCode is RESULT_CODE_3 or RESULT_CODE_5, and the string is the
         * local path the upload used.
         */
        public void onError(int errorCode, String url);

        public void onStatus(int status, int bytesTransferred);
    }
    
    /**
     * RESULT_CODE_3 marks a missing, empty or unopenable local file and RESULT_CODE_5 a null
     * cookie in doUploadBytes.
     */
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_5 = 5;
    
    /** url with the host of PROP_HTTP_SERVER in place of its own when that is set, else url. */
    public static String serverUrl(String url) {
        String server = System.getProperty(PROP_HTTP_SERVER);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int host = url.indexOf("://") + 3;
        return url.substring(0, host) + server + url.substring(url.indexOf('/', host));
    }

    public static com.loopj.android.http.AsyncHttpClient getClient(){
    	return asyncClient;
    }
    
    /**
     * Returns (host, rewritten URL) from the fresh cache if it can. On a miss it starts a lookup
     * and then falls back to the stale cache, returning null when neither cache knows the host or
     * the URL cannot be split.
     */
    public static Pair<String, String> resolveUrl(String url){
    	ArrayList<String> domain = splitUrl(url);
    	// splitUrl yields an empty list for a malformed URL, so the size check rejects that case
    	// as well as null input.
    	if(domain == null || domain.size() != 3){
    		return null;
    	}
    	
    	//if there is valid cache, return it
    	if(freshUrlCache.containsKey(domain.get(1))){
    		final String str = domain.get(0) + freshUrlCache.get(domain.get(1)) + domain.get(2);
    		long currentTime = SystemClock.uptimeMillis();
    		// When more than 300000 ms have passed since the last clear, the whole fresh cache is
    		// emptied. The current call still returns the value it already read, so only the next
    		// call for this host misses. Example: lastCacheClearTime 0 and uptime 400000 clears
    		// the cache and returns str.
    		if(currentTime - lastCacheClearTime > 5*60*1000){
    			lastCacheClearTime = currentTime;
    			freshUrlCache.clear();
    		}
    		return new Pair<String, String>(domain.get(1), str);
    	} else if (Looper.myLooper() != null) {
    		fetchUrl(url);
    	} else {
    		MainHandler.getHandler().post(new LogTask(url));
    	}
    	
    	//fall back to the stale cache while the fresh url is being fetched
    	if(staleUrlCache.containsKey(domain.get(1))){
    		final String str = domain.get(0) + staleUrlCache.get(domain.get(1)) + domain.get(2);
    		return new Pair<String, String>(domain.get(1), str);	
    	}
    		
    	return null;
    }

    static void fetchUrl(String url) {
		// Registers a new DialbackCallback under the full URL with DialbackCallLet.
		DialbackCallLet.registerDialbackResultListener(url, new DialbackCallback());
	}
    
    /**
     * Returns the "url" field of a JSON reply, or "" when the field is absent; null only for empty
     * input or JSON that fails to parse.
     */
    public static String parseUrl(final String arg) {
        if (!TextUtils.isEmpty(arg)) {
            try {
                org.json.JSONObject jobj = new org.json.JSONObject(arg);
                return jobj.optString("url");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    
    /**
     * Unlike parseUrl, empty or unparsable input gives a pair of two nulls rather than null, so
     * callers can always read first and second.
     */
    public static Pair<String, String> parseUrlPair(final String arg) {
        if (!TextUtils.isEmpty(arg)) {
            try {
                org.json.JSONObject jobj = new org.json.JSONObject(arg);
                final String url = jobj.optString("url");
                final String url_t = jobj.optString("url_t");
                return new Pair<String, String>(url, url_t);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        return new Pair<String, String>(null, null);
    }
    
    /**
     * data is the cookie encoded into the upload URL; path is the file actually sent.
     */
    public static void uploadBytes(final byte[] data, 
            final Context context,
            final String path,
            final FileUploadHelper.UploadCallback callback) {
        if (Looper.myLooper() != null) {
            doUploadBytes(data, context, path, callback, null, null);
        } else {
            MainHandler.getHandler().post(
                    new ByteTask(data, context, path, callback));
        }
    }
    
    /**
     * ip, when non-null, is sent as the Host header, and url, when non-null, replaces the built
     * URL outright, so the cookie is then unused. The public entry point passes null for both.
     */
    static void doUploadBytes(final byte[] data, 
            final Context context,
            final String path,
            final FileUploadHelper.UploadCallback callback,
            final String ip,
            final String url) {
        // Only this upload path rejects null cookie data up front; callback is called directly
        // here, so it must be non-null, unlike in notifyError.
        if (data == null) {
            callback.onError(RESULT_CODE_5, path);
            return;
        }
    	
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        try {
            File file = new File(path);
            // A zero-length file is treated the same as a missing one.
            if (!file.exists() || file.length() <= 0) {
                callback.onError(RESULT_CODE_3, path);
                return;
            }
            // RequestParams.put with a File throws FileNotFoundException, which the catch below
            // turns into RESULT_CODE_3.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(RESULT_CODE_3, path);
            return;
        }
        List<Header> headerList = new ArrayList<Header>();
        // The ternary binds first: a given url is used as is, otherwise the endpoint plus the
        // NO_WRAP Base64 cookie, with no line breaks that would corrupt the query string.
        String fileUrl = url != null ? url : serverUrl(FileUploadHelper.UPLOAD_THUMB_URL)
        + Base64.encodeToString(data,
                Base64.NO_WRAP);
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }

    	// A null content type leaves the multipart type to RequestParams; the handler receives the
    	// original inputs alongside the final URL.
    	asyncClient.post(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                null, new ByteUploadHandler(callback, url, context, fileUrl, data, path)
    	);
    }
    
    /**
     * Sends msg.path as a JPEG via doUploadMediaImage, with the same thread rule as uploadBytes.
     */
    public static void uploadMediaMessage(final byte[] data,
            final Context context,
            final YYMediaMessage msg,
            final FileUploadHelper.UploadCallback callback) {
        if (Looper.myLooper() != null) {
            doUploadMediaImage(data, context, msg, callback, null, null);
        } else {
            MainHandler.getHandler().post(
                    new MediaTask(data, context, msg, callback));
        }
    }
    
    /**
     * Routes to doUploadJpegBytes, whose handler is ByteUploadRetryHandler rather than
     * ByteUploadHandler.
     */
    public static void uploadJpegBytes(final byte[] jpegData,
            final Context context, 
            final String path,
            final FileUploadHelper.UploadCallback callback) {
        if (Looper.myLooper() != null) {
            doUploadJpegBytes(jpegData, context, path, callback, null, null);
        } else {
            MainHandler.getHandler().post(
                    new ByteUploadTask(jpegData, context, path, callback));
        }
    }
    
    /**
     * Same flow as doUploadBytes, but the file comes from msg.path, is labelled image/jpeg, and
     * the whole message goes to MediaUploadHandler.
     */
    static void doUploadMediaImage(final byte[] data, 
            final Context context,
            final YYMediaMessage msg,
            final FileUploadHelper.UploadCallback callback,
            final String ip,
            final String url) {
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        try {
            // Checked before new File, which throws NullPointerException for a null path.
            if (msg.path == null) {
                callback.onError(RESULT_CODE_3, msg.path);
                return;
            }
            File file = new File(msg.path);
            if (!file.exists() || file.length() <= 0) {
                callback.onError(RESULT_CODE_3, msg.path);
                return;
            }
            params.put("file", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(RESULT_CODE_3, msg.path);
            return;
        }
    	
        List<Header> headerList = new ArrayList<Header>();
        String fileUrl = url != null ? url : serverUrl(FileUploadHelper.UPLOAD_THUMB_URL)
        + Base64.encodeToString(data,
                Base64.NO_WRAP);
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }

    	asyncClient.post(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                null, new MediaUploadHandler(callback, url, context, fileUrl, data, msg)
    	);
    }
    
    /**
     * Differs from doUploadBytes only in the image/jpeg content type, the handler type, and having
     * no null check on the cookie bytes.
     */
    static void doUploadJpegBytes(final byte[] jpegData, 
            final Context context,
            final String path,
            final FileUploadHelper.UploadCallback callback,
            final String ip,
            final String url) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        try {
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                callback.onError(RESULT_CODE_3, path);
                return;
            }
            params.put("file", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(RESULT_CODE_3, path);
            return;
        }
        List<Header> headerList = new ArrayList<Header>();
        
        String fileUrl = url != null ? url : serverUrl(FileUploadHelper.UPLOAD_THUMB_URL)
        + Base64.encodeToString(jpegData,
                Base64.NO_WRAP);
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }
    	
        asyncClient.post(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                null, new ByteUploadRetryHandler(callback, url, context, fileUrl, jpegData, path)
            );
    }
    
    
    /**
     * The caller picks the MIME type; the thread rule matches the other upload entry points.
     */
    public static void uploadMediaWithMime(final byte[] data,
            final Context context,
            final YYMediaMessage msg,
            final String mime,
            final FileUploadHelper.UploadCallback callback) {
    	if (Looper.myLooper() != null) {
			doUploadMediaWithMime(data, context, msg, mime, callback, null, null);
		} else {
			MainHandler.getHandler().post(
					new MediaRetryTask(data, context, msg,  mime,callback));
		}
    }
    
    /**
     * Posts to UPLOAD_URL instead of the thumbnail endpoint; mime is both the file part's content
     * type and an argument to TextPostHandler.
     */
    static void doUploadMediaWithMime(final byte[] data, 
            final Context context,
            final YYMediaMessage msg,
            final String mime,
            final FileUploadHelper.UploadCallback callback,
            final String ip,
            final String url) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        try {
            File file = new File(msg.path);
            if (!file.exists() || file.length() <= 0) {
                callback.onError(RESULT_CODE_3, msg.path);
                return;
            }
            params.put("file", file, mime);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(RESULT_CODE_3, msg.path);
            return;
        }
        List<Header> headerList = new ArrayList<Header>();
        String fileUrl = url != null ? url : serverUrl(FileUploadHelper.UPLOAD_URL)
        + Base64.encodeToString(data,
                Base64.NO_WRAP);
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }
        
        asyncClient.post(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                null, new TextPostHandler(callback, url, context, fileUrl, data, msg, mime)
        );
    }
    
    /**
     * The expected md5 is handed through to Md5FileHandler together with the target file.
     */
    public static void downloadFile(final Context context,
			final String url,
			final File file,
			final String md5,
			final FileUploadHelper.UploadCallback callback) {
    	if (Looper.myLooper() != null) {
    		doDownloadFile(context, url, file, md5, callback, null, null);
		} else {
			MainHandler.getHandler().post(
					new FileDownloadTask(context, url, file, md5, callback));
		}
    }
    
    /**
     * arg_url is the caller's URL and url an optional override; the handler gets both, the URL
     * actually requested, and the file, passed twice.
     */
    static void doDownloadFile(final Context context,
			final String arg_url,
			final File file,
			final String md5,
			final FileUploadHelper.UploadCallback callback,
			final String ip,
			final String url) {
		// The params stay empty, so the GET adds no query string.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        List<Header> headerList = new ArrayList<Header>();
        String fileUrl = url != null ? url : arg_url;
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }
        
        asyncClient.get(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                new Md5FileHandler(file, md5, callback, url, context, fileUrl,
                		arg_url, file)
        );
	}
    
    /**
     * Same as downloadFile, but with no checksum and FileRetryHandler as the handler.
     */
    public static void downloadToFile(final Context context,
            final String url, 
            final File file,
            final FileUploadHelper.UploadCallback callback) {
        if (Looper.myLooper() != null) {
            doDownloadToFile(context, url, file, callback, null, null);
        } else {
            MainHandler.getHandler().post(
                    new FileTask(context, url, file, callback));
        }
    }
    
    static void doDownloadToFile(final Context context, 
            final String arg_url,
            final File file,
            final FileUploadHelper.UploadCallback callback,
            final String ip,
            final String url) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        List<Header> headerList = new ArrayList<Header>();
        String fileUrl = url != null ? url : arg_url;
        if (ip != null) {
            headerList.add(new BasicHeader("Host", ip));
        }
        
        asyncClient.get(context, fileUrl, 
                (Header[])headerList.toArray(new Header[headerList.size()]), 
                params, 
                new FileRetryHandler(file, callback, url, context, fileUrl, arg_url,
                		file)
        );
    }
    
    /**
     * The name is the MD5 of the URL, so the same URL always maps to the same cache file. Base64
     * of the URL bytes is used only when md5 returns an empty string.
     */
    public static File getCacheFile(final Context context, final String url) {
    	File dir = FileUtils.getCacheDirectory(context);
    	String filename = NetworkUtil.md5(url);
        if (TextUtils.isEmpty(filename)) {
            filename = Base64.encodeToString(url.getBytes(),  
                    Base64.NO_WRAP);
        }
    	File file = new File(dir, filename);
    	Log.d("http", "cached file:" + file);
    	return file;
    }
    
    /**
     * No callback is taken; outcomes are left to DeleteFileHandler.
     */
    public static void uploadLogFile(String remoteUrl, String localPath) {
		//run directly on a looper thread, otherwise post to the main handler
		if(Looper.myLooper() != null){
			doUploadLogFile(remoteUrl, localPath);
		} else {
			MainHandler.getHandler().post(new PairTask(remoteUrl, localPath));
		};
	}
    
    static void doUploadLogFile(String remoteUrl, String localPath){
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    	// There is no existence check here: a file that cannot be opened makes put throw, and the
    	// method returns silently without sending.
    	File file = new File(localPath);
    	
        try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
        
        // Uses the shared client's default headers and no Context.
        asyncClient.post(
                remoteUrl, params, new DeleteFileHandler(file));
    }
    
    /**
     * Same thread rule as the upload methods, with ContextTask carrying the arguments.
     */
    public static void reportStatistic(final Context context, final String statisticJson,
            final FileUploadHelper.UploadCallback cb) {
        if (Looper.myLooper() != null) {
            doReportStatistic(context, statisticJson, cb);
        } else {
            MainHandler.getHandler().post(new ContextTask(context, statisticJson, cb));
        }
    }
    
    static void doReportStatistic(final Context context, final String statisticJson,
            final FileUploadHelper.UploadCallback cb) {
        // The signature is the MD5 of "id:secret:seconds", and the Authorization header is Base64
        // of "id:seconds", so both carry the same second count. For time 1000 the header decodes
        // to the id followed by ":1000".
        long time = System.currentTimeMillis() / 1000L;
        String signed = NetworkUtil.md5("APP_ID_PLACEHOLDER:APP_SECRET_PLACEHOLDER:" + time);
        String auth = "APP_ID_PLACEHOLDER:" + time;
        StringEntity entity = null;
        try {
            // Encodes the JSON body as UTF-8; the content type is given separately to post.
            entity = new StringEntity(statisticJson, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        
        // addHeader is set on the shared client, so the Authorization header stays on it for later
        // requests from the same client.
        asyncClient.addHeader("Authorization", 
                Base64.encodeToString(auth.getBytes(),  
                        Base64.NO_WRAP));
        asyncClient.post(context, 
                serverUrl(STATISTIC_URL) + signed, 
                entity, 
                "application/json", new AuthPostHandler(cb));
    }
    
    /**
     * Runs synchronously on a fresh SyncHttpClient and blocks the calling thread, with no looper
     * dispatch. If the app version cannot be read, the error is logged and the request still goes
     * out without APP_VERSION_NAME.
     */
    public static void reportDeviceInfo(final Context context, final String statUrl, final com.loopj.android.http.AsyncHttpResponseHandler res) {
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("MODEL", Build.MODEL);
        params.put("ANDROID_VERSION", Build.VERSION.RELEASE);
        params.put("BRAND", Build.BRAND);
        params.put("FINGERPRINT", Build.FINGERPRINT);
        
        //get app version
        try {
        	PackageInfo pi = context.getPackageManager().getPackageInfo(
        			context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        	String versionName = pi.versionName;
        	params.put("APP_VERSION_NAME", versionName);
        } catch (Exception e) {
        	BigoLog.error(LOG_TAG, "error when get app version name:" + e);
        }
        
        com.loopj.android.http.SyncHttpClient client = new com.loopj.android.http.SyncHttpClient();
        client.get(statUrl, params, res);    
    }
    
    public static void reportMiuiVersion(final Context context, final String statUrl, final com.loopj.android.http.AsyncHttpResponseHandler res) {
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // Sends Build.VERSION.INCREMENTAL as the only parameter, blocking the caller like
        // reportDeviceInfo.
        params.put("MIUI_VERSION", Build.VERSION.INCREMENTAL);
        com.loopj.android.http.SyncHttpClient client = new com.loopj.android.http.SyncHttpClient();
        client.get(statUrl, params, res);    
    }
    
    private static ArrayList<String> splitUrl(String remoteUrl){
		if(remoteUrl == null){
			return null;
		}
		
		ArrayList<String> resultDomain = new ArrayList<String>();
		try {
			URL url = new URL(remoteUrl);
			String domain = url.getHost();
			
			resultDomain.add(url.getProtocol() + "://");
			resultDomain.add(domain);
			// Takes the remainder after the first occurrence of the host string in the URL.
			resultDomain.add(remoteUrl.substring(remoteUrl.indexOf(domain) + domain.length()));
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return resultDomain;
	}
    
    /**
     * Unlike the direct calls in the do-methods, a null callback is ignored.
     */
    static void notifyError(final FileUploadHelper.UploadCallback callback,
            final int errorCode, final String url) {
        if (callback != null) {
            callback.onError(errorCode, url);
        }
    }
    
    /**
     * Counts an UnknownHostException as a DNS fault only when the network is available and the
     * user is logged in, so failures from being offline or logged out return false.
     */
    static boolean isDnsError(final Throwable e, final Context context) {
        if (e instanceof UnknownHostException
                && NetworkUtil.isNetworkAvailable(context) 
                && LinkdFacade.isLoggedIn()) {
            Log.e("http", "Http DNS error happened!");
            return true;
        }
        
        return false;
    }
    
    public static String formatIp(int ip) {
    	return Formatter.formatIpAddress(ip);
    }
}
