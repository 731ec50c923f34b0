/*
 * Sends one request to a remote image API, signed with an HMAC-SHA256 scheme, and reports the
 * outcome through CartoonCallback. submit stores the inputs and either sends straight away or
 * first fetches keys through loadCredentials; signAndSend then runs the pipeline that configures
 * the action, hashes the body, fills Signer, Credential and CanonicalRequest, and builds the
 * Authorization value. The integer mode drives three parallel if-chains in configureAction,
 * buildBody and sendRequest that must agree field by field. The response arrives later in an
 * OkHttp enqueue callback, off the calling thread, where the mode again decides which result field
 * is reported.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.charging.history.Prefs;

/**
 * Builds, signs and posts one visual API request per submit call. The fields carry state between the
 * steps of signAndSend, so a reused instance keeps values from the previous mode.
 */
public class CartoonRequest {
    /**
     * Read from Prefs on every submit, or replaced by loadCredentials; the access key appears
     * verbatim in the Authorization value, while the secret key only seeds the signing-key chain.
     */
    public String accessKey = "";
    public String secretKey = "";
    /**
     * The three holders live as long as this instance and are overwritten in place by setupSigner
     * on every send, not recreated.
     */
    public final Credential credential = new Credential();
    public final Signer signer = new Signer();
    public final CanonicalRequest canonicalRequest = new CanonicalRequest();

    /**
     * URL-encoded copies of the base64 inputs, used only in buildBody's hash text; sendRequest
     * gives FormBody the raw strings and lets it form-encode them, so the hash holds only while
     * both encodings yield the same text.
     */
    public String encodedTemplate = "";
    public String encodedImage = "";
    /**
     * Values 1 to 9 and 22 are handled; for any other value sendRequest leaves body null, OkHttp
     * rejects a null POST body with an exception, and signAndSend turns that into
     * listener.error().
     */
    public int mode = 1;
    public String imageBase64 = "";
    public String templateBase64 = "";
    /**
     * Hex SHA-256 of the mode's body text, written by buildBody; the same value is signed as
     * x-content-sha256 and sent as X-Content-Sha256.
     */
    public String payloadHash = "";
    public String cartoonType = "";
    /**
     * Sent as target_age only in the mode 4 JSON body.
     */
    public int targetAgeValue = 5; // 默认5岁
    /**
     * Sent as hair_type in mode 8 and read by no mode besides 8 and 22.
     */
    public String hairType = "0"; // 发型类型，默认0
    public CartoonCallback listener = null;


    /**
     * Defaults are mode 1's values; configureAction overwrites them, and they feed both the URL
     * query and the canonical query string.
     */
    public String action = "JPCartoon";
    public String version = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * Written by configureAction and read by buildBody and sendRequest, all only in mode 4.
     */
    public String jsonBody = ""; // JSON请求体

    /**
     * Every piece comes from state setupSigner just wrote, so it must run first. For mode 1 the
     * lines are POST, /, the Action and Version query, four name:value header lines, the ';'
     * header list, and the body hash.
     */
    public final String buildCanonicalRequest() {
        StringBuilder signedHeaderPairs = new StringBuilder();
        // Splitting gives the same lowercase names buildHeaders uses as keys, so containsKey
        // matches them exactly; with the current lists all four are found.
        String[] headerNames = signer.getSignedHeaders().split(";");

        Map<String, String> headers = canonicalRequest.getHeaders();

        // Pairs follow the order of the signed-header list rather than the map order. Names absent
        // from the map are skipped.
        for (String headerName : headerNames) {
            if (headers.containsKey(headerName)) {
                signedHeaderPairs.append(headerName);
                signedHeaderPairs.append(":");
                signedHeaderPairs.append(headers.get(headerName));
                signedHeaderPairs.append("\n");
            }
        }

        // Six lines joined by "\n". signedHeaderPairs already ends in "\n", so a blank line
        // follows the last header. The header list and the values here must match what sendRequest
        // actually sends.
        return TextUtils.join("\n", new String[]{
                canonicalRequest.getMethod(),      // HTTP请求方法
                canonicalRequest.getPath(),        // 路径
                canonicalRequest.getQuery(),       // 查询字符串
                signedHeaderPairs.toString(),      // 签名头
                signer.getSignedHeaders(),         // 已签名头部列表
                headers.get("x-content-sha256")    // 哈希请求体
        });
    }

    /**
     * Built from a fixed set, not from the header map, so a header added in buildHeaders is signed
     * only if its name is also added here.
     */
    public final String signedHeaderNames() {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("content-type");
        headerNames.add("host");
        headerNames.add("x-content-sha256");
        headerNames.add("x-date");
        // The sort keeps the list in the required order if a header is ever added. The result is
        // "content-type;host;x-content-sha256;x-date".
        Collections.sort(headerNames);

        return TextUtils.join(";", headerNames);
    }

    /**
     * Order matters here. configureAction builds jsonBody for mode 4 before buildBody hashes it.
     * encodeImage and encodeTemplate fill the strings that buildBody hashes. setupSigner reads
     * payloadHash into the signed headers. Any exception thrown along the way reaches
     * listener.error().
     */
    public final void signAndSend() {
        try {
            configureAction();
            encodeImage();
            encodeTemplate();
            buildBody();
            setupSigner();
            String authorization = buildAuthorization();
            sendRequest(imageBase64, templateBase64, authorization);
        }catch (Exception e){
            if (listener != null) {
                listener.error();
            }
        }
    }

    /**
     * The canonical request and string to sign depend on setupSigner having run first.
     */
    public final String buildAuthorization() {
        // Chained: the canonical request is hashed into the string to sign, which the derived key
        // then HMACs into the hex signature.
        String canonicalRequest = buildCanonicalRequest();

        String stringToSign = buildStringToSign(canonicalRequest);
        String signature = computeSignature(stringToSign);

        String credentialScope = signer.getCredentialScope();

        Log.d("123:", "strCanonicalRequest : " + canonicalRequest);
        Log.d("123:", "strStringToSign : " + stringToSign);
        Log.d("123:", "strSignature : " + signature);

        // For example: "HMAC-SHA256 Credential=AK/shortDate/cn-north-1/cv/request,
        // SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>".
        return signer.getAlgorithm()
                + " Credential=" + accessKey + "/" + credentialScope
                + ", SignedHeaders=" + signer.getSignedHeaders()
                + ", Signature=" + signature;
    }

    public final void setupSigner() {
        // Copying from the instance fields on every send picks up keys that loadCredentials stored
        // just before calling signAndSend.
        credential.setAccessKey(accessKey);
        credential.setSecretKey(secretKey);
        // Region and service are fixed; each is both a scope segment and an HMAC step, so changing
        // either changes the scope and the signing key.
        credential.setRegion("cn-north-1");
        credential.setService("cv");
        // One timestamp is taken here. The same value feeds the x-date header, the short date, the
        // string to sign and the X-Date request header, so all of them agree.
        credential.setXDate(SignatureUtils.getTimestamp());

        signer.setAlgorithm("HMAC-SHA256");
        signer.setSignedHeaders(signedHeaderNames());
        signer.setShortDate(SignatureUtils.toDateStamp(credential.getXDate()));
        // Gives "shortDate/cn-north-1/cv/request". The last segment must match the "request" used
        // to derive kSigning.
        signer.setCredentialScope(buildCredentialScope("request"));

        // Method and path are fixed because every mode posts to the service root, with the action
        // chosen only through the query.
        canonicalRequest.setMethod("POST");
        canonicalRequest.setPath("/");
        // This must equal the query of the URL built in sendRequest.
        canonicalRequest.setQuery( "Action=" + action + "&Version=" + version);

        // This runs only after buildBody, so the map gets the current payloadHash.
        canonicalRequest.setHeaders(buildHeaders(payloadHash));
    }

    /**
     * The derived key is recomputed on every call from secretKey and the current short date,
     * region and service; nothing is cached between sends.
     */
    public final String computeSignature(String stringToSign) {
        byte[] kDate = null;
        byte[] kRegion = null;
        byte[] kServie = null;
        byte[] kSigning = null;
        try {
            // 由私钥依次按日期、区域、服务派生签名密钥
            kDate = SignatureUtils.hmacSha256(secretKey.getBytes(StandardCharsets.UTF_8), signer.getShortDate());
            kRegion = SignatureUtils.hmacSha256(kDate, credential.getRegion());
            kServie = SignatureUtils.hmacSha256(kRegion, credential.getService());
            // The chain order is date, then region, then service, then "request". Each step keys
            // on the previous result, so changing any credential field changes the key.
            kSigning = SignatureUtils.hmacSha256(kServie, "request");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signature = null;
        try {
            // 计算签名
            signature = SignatureUtils.toHex(SignatureUtils.hmacSha256(kSigning, stringToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;

    }
    /**
     * Names are lowercase to match signedHeaderNames; these values are what gets signed, while
     * sendRequest sets the sent headers separately and has to use the same values.
     */
    public final Map<String, String> buildHeaders(String bodyHash) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", contentType);
        // This must match the host of the request URL in sendRequest.
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", bodyHash);
        // credential's xDate must already hold the send's timestamp, which is why setupSigner
        // calls this only after setXDate.
        headers.put("x-date", credential.getXDate());

        return headers;
    }

    /**
     * Stores the inputs and starts the request at once. hairType is also sent as "type" for mode
     * 22.
     */
    public void submit(int mode, String imageBase64, String templateBase64, String cartoonType, int targetAgeValue, String hairType, CartoonCallback listener) {
        // The inputs are kept in fields rather than passed along because signAndSend may run
        // later, from the loadCredentials callback.
        this.mode = mode;
        this.imageBase64 = imageBase64;
        this.templateBase64 = templateBase64;
        this.cartoonType = cartoonType;
        this.targetAgeValue = targetAgeValue; // 保存目标年龄值
        this.hairType = hairType;
        this.listener = listener;
        this.accessKey = Prefs.getString("huoshan_ak");
        this.secretKey = Prefs.getString("huoshan_sk");


        // Prefs may return null. Normalizing to "" lets the emptiness check below decide, instead
        // of failing later while signing.
        if (accessKey == null) {
            accessKey = "";
        }
        if (secretKey == null) {
            secretKey = "";
        }


        // If either key is missing, both are fetched. The callback stores them and calls
        // signAndSend, so the request is sent on either path.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            loadCredentials();
        } else {
            signAndSend();
        }
    }

    public final void encodeImage() {
        try {
            // Java guarantees UTF-8 support, so the catch is not expected to run; base64's '+',
            // '/' and '=' become %2B, %2F and %3D, so "a+b=" becomes "a%2Bb%3D".
            encodedImage = URLEncoder.encode( imageBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void encodeTemplate() {
        try {
            // Only mode 7's hash reads encodedTemplate, but it is encoded for every mode.
            encodedTemplate = URLEncoder.encode( templateBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * setupSigner must set the short date first, since a null element would be joined as the text
     * "null".
     */
    public final String buildCredentialScope(String requestType) {
        return TextUtils.join("/", new String[]{
                signer.getShortDate(),
                credential.getRegion(),
                credential.getService(),
                requestType
        });
    }

    /**
     * Any other mode leaves action, version and contentType as set by the previous call or the
     * field defaults. buildBody and sendRequest also skip unknown modes.
     */
    public final void configureAction() {
        // Only mode 4 differs in kind, moving to a different version with a JSON body; every other
        // handled mode differs from mode 1 only in the action name.
        if (mode == 1) {
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 2) {
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 3) {
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 4) {
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json"; // 切换为application/json
            // 构建JSON请求体
            List<String> base64List = new ArrayList<>();
            // The raw base64 is used, not encodedImage, because JSONObject does its own escaping;
            // the array always holds this one image.
            base64List.add(imageBase64); // 传入图片的base64列表
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "all_age_generation");
                json.put("binary_data_base64", new JSONArray(base64List));
                json.put("target_age", targetAgeValue); // 使用传入的目标年龄值
                // Reached only if every put succeeds; after a JSONException, jsonBody keeps its
                // earlier text, or "", and that is what gets hashed and sent.
                jsonBody = json.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (mode == 5) {
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 6) {
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 7) {
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 8) {
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 9) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
        else if (mode == 22) {
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
    }

    /**
     * Worked mode 1 example: image "a+b=" and cartoonType "anime" hash the text
     * "image_base64=a%2Bb%3D&cartoon_type=anime". cartoonType and hairType enter unencoded while
     * FormBody encodes them, so they match only when they contain no characters that need
     * encoding.
     */
    public final void buildBody() {
        if (mode == 1) {
            // Each hash input is built separately from the body in sendRequest. A field added or
            // reordered in one place must change the same way in the other, or X-Content-Sha256 no
            // longer describes the sent body.
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" + cartoonType);
        }
        else if (mode == 2) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage );
        }
        else if (mode == 3) {
            // Fixed fields such as do_risk=false follow the image in the same order sendRequest
            // adds them.
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");
        }
        else if (mode == 4) {
            // The JSON text is hashed as is; sendRequest posts jsonBody.getBytes(), which uses
            // Android's default charset, UTF-8.
            payloadHash = SignatureUtils.sha256Hex(jsonBody); // 使用JSON请求体哈希
        }
        else if (mode == 5) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage);
        }
        else if (mode == 6) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage  + "&refine=0&return_foreground_image=1");
        }
        else if (mode == 7) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage  + "&template_base64=" + encodedTemplate  + "&action_id=faceswap&version=2.0&do_risk=false");
        }
        else if (mode == 8) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage  + "&hair_type=" + hairType  + "&do_risk=false");
        }
        else if (mode == 9) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage );
        }
        else if (mode == 22) {
            payloadHash = SignatureUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType );
        }
    }

    /**
     * The last line hashes the whole canonical request, which ties the query, every signed header
     * and the body hash into what gets signed.
     */
    public final String buildStringToSign(String canonicalRequest) {
        // Four lines: algorithm, x-date, scope, and the hash of the canonical request.
        return TextUtils.join("\n", new String[]{
                signer.getAlgorithm(),
                credential.getXDate(),
                signer.getCredentialScope(),
                SignatureUtils.sha256Hex(canonicalRequest)
        });
    }

    /**
     * The image parameters shadow the fields of the same names; signAndSend passes those fields,
     * so both hold the same values.
     */
    public final void sendRequest(String imageBase64, String templateBase64, String authorization) throws JSONException {
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody body = null;
        if (mode == 1) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64);
            builder.add("cartoon_type", cartoonType);
            body = builder.build();
        }
        else if (mode == 2) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            body = builder.build();
        }
        else if (mode == 3) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            builder.add("do_risk", "false");
            body = builder.build();
        }
        else if (mode == 4) {
            // These must be the bytes of the jsonBody hashed in buildBody.
            body = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        }
        else if (mode == 5) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            body = builder.build();
        }
        else if (mode == 6) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            builder.add("refine", "0");
            builder.add("return_foreground_image", "1");
            body = builder.build();
        }
        else if (mode == 7) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            builder.add("template_base64", templateBase64 );
            builder.add("action_id", "faceswap" );
            builder.add("version", "2.0" );
            builder.add("do_risk", "false" );
            body = builder.build();
        }
        else if (mode == 8) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            builder.add("hair_type", hairType );
            builder.add("do_risk", "false" );
            body = builder.build();
        }
        else if (mode == 9) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            body = builder.build();
        }
        else if (mode == 22) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", imageBase64 );
            builder.add("type", hairType );
            body = builder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        // A system property can replace the base URL; the query must stay Action then Version so
        // it equals the canonical query exactly.
        requestBuilder.url(System.getProperty("szcjsd.host.visual", "https://visual.volcengineapi.com/") + "?Action=" + action +"&Version=" + version );
        // Host is pinned to the signed value even when the base URL is overridden, so the sent
        // Host still equals the host header that buildHeaders signed.
        requestBuilder.header("Host", "visual.volcengineapi.com");
        requestBuilder.header("User-Agent", "volc-sdk-android/v1.0.0");
        // OkHttp replaces this with the body's media type, which for FormBody and the JSON body is
        // the same text as contentType, so the sent value still matches the signed one.
        requestBuilder.header("Content-Type", contentType );
        requestBuilder.header("X-Date", credential.getXDate());
        requestBuilder.header("X-Content-Sha256", payloadHash);
        requestBuilder.header("Authorization", authorization);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once; exactly one of onFailure or onResponse runs later on an OkHttp
        // thread, so listener calls arrive off the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null){
                    listener.error();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any status outside 200-299 is reported without details, and the body is closed
                // unread to free the connection.
                if (!response.isSuccessful()) {
                    Log.e("123:", "onResponse2: " + response.toString());
                    response.body().close();
                    if (listener != null){
                        listener.error();
                    }
                } else {
                    // The body is read once into a string, so the log line below can still print
                    // it.
                    String responseBodyStr = response.body().string();
                    try {
                        JSONObject responseJson = new JSONObject(responseBodyStr);
                        // Only code "10000" counts as success. A missing code becomes "error" and
                        // goes to listener.error().
                        String code = responseJson.optString("code", "error");
                        String data = responseJson.optString("data", "error");
                        if(code.equals("10000")){
                            if (listener != null){
                                // The result field depends on the mode: "image" here, a list for
                                // mode 4, "video" for modes 5 and 9, "foreground_image" for mode
                                // 6. A missing field is passed on as the string "error".
                                if (mode == 1 || mode == 2 || mode == 3 || mode == 7 || mode == 8 || mode == 22) {
                                    // data.image 为结果图片的base64
                                    JSONObject dataJson = new JSONObject(data);
                                    String imageBase64 = dataJson.optString("image", "error");
                                    listener.report(imageBase64);
                                }else if (mode == 4){
                                    // data.binary_data_base64 为结果图片的base64列表
                                    JSONObject dataJson = new JSONObject(data);
                                    JSONArray imageArray = dataJson.optJSONArray("binary_data_base64");
                                    // An absent or empty list is reported as an error, and only
                                    // the first element is used.
                                    if (imageArray != null && imageArray.length() > 0) { // 空验证
                                        String imageBase64 = imageArray.get(0).toString(); // 获取list第一个元素
                                        listener.report(imageBase64);
                                    }else {
                                        listener.error();
                                    }
                                }else if (mode == 5 || mode == 9){
                                    // data.video 为视频数据的base64
                                    JSONObject dataJson = new JSONObject(data);
                                    String videoBase64 = dataJson.optString("video", "error");
                                    listener.report(videoBase64);
                                }else if (mode == 6){
                                    // data.foreground_image 为前景图的base64
                                    JSONObject dataJson = new JSONObject(data);
                                    String foreground_image = dataJson.optString("foreground_image", "error");
                                    listener.report(foreground_image);
                                }
                            }
                        } else {
                            if (listener != null){
                                listener.error();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null){
                            listener.error();
                        }
                    }
                    // This runs after every branch of a successful HTTP status, including JSON
                    // failures.
                    Log.e("123:", "onResponse1: " + responseBodyStr);
                }
            }
        });
    }

    /**
     * Either callback ends this path: error reports failure once without retrying, while
     * zijieInfro installs the keys and resumes at signAndSend.
     */
    public final void loadCredentials() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_ACCOUNT_ID", new AccountCallBack() {
            @Override
            public void error() {
                if (listener != null){
                    listener.error();
                }
            }

            @Override
            public void zijieInfro(String ak, String sk) {
                // The keys are cached in Prefs, so the next submit with stored values skips this
                // fetch.
                accessKey = ak;
                secretKey = sk;
                Prefs.putString("huoshan_ak", ak);
                Prefs.putString("huoshan_sk", sk);
                signAndSend();
            }
        });
    }
}
