/*
 * Decorates each request it intercepts before passing it down the chain: it sets the User-Agent
 * header, appends device and client details as URL query parameters, signs the request and adds a
 * hash header. The signature is computed over the URL after the parameters have been appended, so
 * the order of steps inside intercept matters. If query building moved after signing, the signed
 * URL would differ from the one sent. Any of the four constructor arguments may be null, which
 * turns off only the step that uses it.
 */
package sg.bigo.bigohttp.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.net.ContextHolder;
import sg.bigo.bigohttp.sign.Authenticator;
import sg.bigo.bigohttp.provider.DeviceInfo;
import sg.bigo.bigohttp.sign.SignSecretProvider;

/**
 * url parameters k-v:<br>
 * lng:longitude <br>
 * lat:latitude <br>
 * country:country code <br>
 * province:province code <br>
 * city:city code <br>
 * tz:time zone <br>
 * lan:language <br>
 * deviceId:device id <br>
 * os:operation system <br>
 * osVersion:operation system version <br>
 * vendor:vendor <br>
 * model:product model <br>
 * dpi:product dpi <br>
 * resolution:resolution <br>
 * clientVersion:client version name <br>
 * channel:client channel <br>
 * net: net type <br>
 * isp: net provider <br>
 * sessionId: session id <br>
 */
public final class BigoRequestInterceptor implements Interceptor {
    private final String userAgent;
    private final DeviceInfo deviceInfo;
    /**
     * Turns the cookie, path-with-query and body text built in intercept into the bigo-signature
     * header value.
     */
    private final Authenticator signer;
    private final SignSecretProvider hashProvider;

    /**
     * @param userAgent  user-agent
     * @param deviceInfo device info provider
     * @param signer     request sign provider
     * @param hashProvider  hash secret provider in request header
     */
    public BigoRequestInterceptor(String userAgent, DeviceInfo deviceInfo, Authenticator signer,
                                  SignSecretProvider hashProvider) {
        this.userAgent = userAgent;
        this.deviceInfo = deviceInfo;
        this.signer = signer;
        this.hashProvider = hashProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The builder starts from the incoming request, so its method, body and other headers are
        // kept and only the headers and URL set below change.
        Request.Builder builder = chain.request().newBuilder();
        // set user-agent
        if (userAgent != null) {
            // header() replaces any User-Agent already on the request instead of adding a second
            // one.
            builder.header("User-Agent", userAgent);
        }
        // attach device info
        Map<String, String> parameters = null;
        // parameters stays null without a DeviceInfo, which makes the URL step below keep the
        // original URL untouched.
        if (deviceInfo != null) {
            parameters = new HashMap<>();
            // The context may be null; then dpi and resolution are sent as empty strings.
            Context context = ContextHolder.getContext();

            parameters.put("lng", String.valueOf(deviceInfo.getLongitude()));
            parameters.put("lat", String.valueOf(deviceInfo.getLatitude()));
            // Appending an empty string converts the value to text, so a null value is sent as the
            // text null instead of throwing.
            parameters.put("country", deviceInfo.getCountry() + "");
            parameters.put("province", deviceInfo.getProvince() + "");
            parameters.put("city", deviceInfo.getCity() + "");
            // The raw offset in milliseconds divided by 3,600,000 gives whole hours, truncated
            // toward zero: UTC+5:30 is 19,800,000 ms and becomes 5, and UTC-3:30 becomes -3.
            // Daylight saving is not part of the raw offset.
            parameters.put("tz", (TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60)) + "");
            parameters.put("lan", deviceInfo.getLanguage() + "");
            parameters.put("deviceId", deviceInfo.getDeviceId() + "");
            parameters.put("os", "Android");
            parameters.put("osVersion", Build.VERSION.RELEASE + "");
            parameters.put("vendor", Build.MANUFACTURER + "");
            parameters.put("model", Build.MODEL + "");
            String dpi = "", resolution = "";
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                dpi = "" + dm.densityDpi;
                // For example, a 1080 by 2340 pixel screen gives resolution 1080_2340.
                resolution = dm.widthPixels + "_" + dm.heightPixels;
            }
            parameters.put("dpi", dpi);
            parameters.put("resolution", resolution);
            parameters.put("clientVersionCode", deviceInfo.getVersionCode() + "");
            parameters.put("clientVersion", deviceInfo.getVersionName() + "");
            parameters.put("channel", deviceInfo.getChannel() + "");
            parameters.put("net", deviceInfo.getNetType() + "");
            parameters.put("isp", deviceInfo.getIsp() + "");
            parameters.put("sessionId", null + "");
        }
        // append parameters in url
        HttpUrl url;
        if (parameters != null && parameters.size() > 0) {
            HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
            // HashMap order is unspecified, so the parameters appear in no fixed order.
            // addQueryParameter appends, so a name already on the URL ends up there twice.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = urlBuilder.build();
            // url is kept for the signing step so that the signature covers the appended
            // parameters.
            builder.url(url);
        } else {
            url = chain.request().url();
        }

        String cookie = chain.request().header("bigo-cookie");
        // A missing bigo-cookie header is signed as an empty cookie, so the content then starts
        // with the dot.
        if (cookie == null) cookie = "";
        // generate sign
        if (signer != null) {
            // The signed text is the cookie, a dot, the path with query, a dot, and the body text.
            StringBuilder content = new StringBuilder(128)
                    .append(cookie)
                    .append(".");

            String fullUrl = url.toString();
            int domain = fullUrl.indexOf("://");
            if (domain >= 0) {
                domain = fullUrl.indexOf('/', domain + 3);
                if (domain >= 0) {
                    content.append(fullUrl.substring(domain));
                }
            }

            content.append(".");
            RequestBody r = chain.request().body();
            if (r != null) {
                // The body is written into a Buffer only to read its bytes, while the same body
                // object stays on the builder and is sent later. The bytes are decoded with the
                // platform default charset.
                Buffer out = new Buffer();
                r.writeTo(out);
                content.append(new String(out.readByteArray()));
            }
            String signature = signer.sign(content.toString());
            BigoLog.logError("BigoRequestInterceptor", "signing request");
            builder.header("bigo-signature", signature);
        }
        // hash secret
        if (hashProvider != null) {
            String secret = hashProvider.getSecret();
            // A null or empty secret adds no bigo-hash header.
            if (!TextUtils.isEmpty(secret)) {
                builder.header("bigo-hash", secret);
            }
        }
        // Proceeds with the rebuilt request, so later interceptors and the server see the new URL
        // and headers.
        return chain.proceed(builder.build());
    }
}
