package sg.bigo.server;

import com.sun.net.httpserver.HttpExchange;
import com.yy.sdk.proto.lbs.CheckVersionRes;
import com.yy.sdk.util.NetworkUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The newer version of the app that the stand-in of the app's lbs server offers when it is given
 * one: the setting stub.server.update=VERSION_CODE:MIN_VERSION_CODE:APK_FILE names the version,
 * the oldest version still allowed (an older one is made to update) and the version's package,
 * which the HTTP stand-in serves at /update/VERSION_CODE.apk. Without it there is no newer version.
 */
class Updates {
    static final String PROP_UPDATE = "stub.server.update";

    private final StubServer server;
    private int versionCode;
    private int minVersionCode;
    private byte[] apk;
    private String md5;

    Updates(StubServer server, HttpServices http) throws IOException {
        this.server = server;
        String setting = System.getProperty(PROP_UPDATE);
        if (setting == null) {
            return;
        }
        String[] parts = setting.split(":", 3);
        versionCode = Integer.parseInt(parts[0]);
        minVersionCode = Integer.parseInt(parts[1]);
        apk = Files.readAllBytes(Paths.get(parts[2]));
        md5 = NetworkUtil.fileMd5(parts[2]);
        http.on("/update/", new HttpServices.Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                if (ex.getRequestURI().getPath().equals(path())) {
                    HttpServices.answer(ex, 200, "application/vnd.android.package-archive", apk);
                } else {
                    HttpServices.answer(ex, 404, "text/plain", "no such version");
                }
            }
        });
    }

    /** Puts the newer version in the answer to a version check, when there is one. */
    void offer(CheckVersionRes res) {
        if (apk == null || res.versionCode >= versionCode) {
            return;
        }
        res.versionCode = versionCode;
        res.versionName = String.valueOf(versionCode);
        res.minVersionCode = minVersionCode;
        res.url = "http://" + server.httpAddress() + path();
        res.md5 = md5;
        res.description = "Version " + versionCode;
    }

    private String path() {
        return "/update/" + versionCode + ".apk";
    }
}
