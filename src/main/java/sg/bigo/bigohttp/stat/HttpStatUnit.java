/*
 * Aggregates HTTP request statistics for one reporting interval and carries them across processes
 * as a Parcelable. Callers increment the public counters, add latency samples to the four bucket
 * lists, and count codes and hosts through the add methods. calculate then folds the lists and
 * maps into byte counts, int averages and JSON strings. writeToParcel and toEventsMap emit only
 * these computed fields, so calculate must run before either of them for the raw samples to be
 * reported.
 */
package sg.bigo.bigohttp.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.bigohttp.BigoLog;

public class HttpStatUnit implements Parcelable {

    private static final String TAG = "HttpStatUnit";

    // 请求的uri path
    public String uri;
    public byte preConnect; // 是否预连接 [0,1]

    public int channel;  // 根据应用定制的渠道
    public int strategy;  // 根据应用而定
    public byte net;     // 当前的网络

    public int	c_ip;				// 请求使用的c_ip;
    public int	s_ip;				// 返回时服务器ip;

    public byte	c_total;			// 在统计间隔时间内 所有请求总数;
    public byte	c_total_noreply;	// 在统计间隔时间内 无响应数
    public byte	c_total_retry;		// 在统计间隔时间内 总共重试次数
    public byte	c_total_retry_suc;	//在统计间隔时间内 重试成功个数

    public byte c_total_req_token;	// 在统计间隔时间内 请求token数
    public byte c_total_req_token_suc;	// 在统计间隔时间内 请求token成功数

    public byte	c_noreply_dns_err;		// dns失败;
    public byte	c_noreply_connect_err;  // 连接失败
    public byte c_noreply_ssl_err;  // ssl失败
    public byte	c_noreply_token_err;	// 没有token;
    public byte	c_noreply_readbody_err; // 正文读取失败
    public byte	c_noreply_other_err;	// 其他状况无回包
    public String	c_noreply_other_codes;	// 其他状况无回包的code => 次数（json)

    public byte	c_reply_200;			// 正确返回数
    public byte c_reply_200_req_token;  // token导致的正确返回数
    public String	c_reply_others;		// 以json格式放置其他返回没有成功的code => 次数
    public String c_host_name; // 数据包中的请求的域名(json)

    public byte c_distA; // 耗时 次数
    public byte c_distB;
    public byte c_distC;
    public byte c_distD;

    public int avg_distA; // 平均耗时
    public int avg_distB;
    public int avg_distC;
    public int avg_distD;

    /**
     * Raw latency samples for each bucket; calculate turns each list into a count and an average.
     * These lists, like the maps below, are never parceled.
     */
    public ArrayList<Integer> mTotalA = new ArrayList<>();
    public ArrayList<Integer> mTotalB = new ArrayList<>();
    public ArrayList<Integer> mTotalC = new ArrayList<>();
    public ArrayList<Integer> mTotalD = new ArrayList<>();

    /**
     * Occurrence counters keyed by code or host. The add methods fill them and calculate
     * serializes them to JSON.
     */
    public HashMap<String, Integer> mNoReplyOtherCodes = new HashMap<>();
    public HashMap<Integer, Integer> mNot200ReplyCodes = new HashMap<>();
    public HashMap<String, Integer> mHostName = new HashMap<>();


    @SuppressWarnings("unused")
    public HttpStatUnit() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both. Sample lists and counter maps stay empty in a unit rebuilt here.
     */
    protected HttpStatUnit(Parcel in) {
        uri = in.readString();
        preConnect = in.readByte();

        channel = in.readInt();
        strategy = in.readInt();
        net = in.readByte();

        c_ip = in.readInt();
        s_ip = in.readInt();

        c_total = in.readByte();
        c_total_noreply = in.readByte();
        c_total_retry = in.readByte();
        c_total_retry_suc = in.readByte();

        c_total_req_token = in.readByte();
        c_total_req_token_suc = in.readByte();

        c_noreply_dns_err = in.readByte();
        c_noreply_connect_err = in.readByte();
        c_noreply_ssl_err = in.readByte();
        c_noreply_token_err = in.readByte();
        c_noreply_readbody_err = in.readByte();
        c_noreply_other_err = in.readByte();
        c_noreply_other_codes = in.readString();
        c_reply_200 = in.readByte();
        c_reply_200_req_token = in.readByte();
        c_reply_others = in.readString();
        c_host_name = in.readString();

        c_distA = in.readByte();
        c_distB = in.readByte();
        c_distC = in.readByte();
        c_distD = in.readByte();

        avg_distA = in.readInt();
        avg_distB = in.readInt();
        avg_distC = in.readInt();
        avg_distD = in.readInt();
    }

    /**
     * Increments the count for code, starting at 1 for a new key. A null code is counted too, and
     * later appears under the JSON key "null".
     */
    public void addNoReplyOtherCode(String code) {
        int cnt = 0;
        if (mNoReplyOtherCodes.containsKey(code)) {
            cnt = mNoReplyOtherCodes.get(code);
        }
        cnt++;
        mNoReplyOtherCodes.put(code, cnt);
    }

    /**
     * Uses the same counting scheme, keyed by response code.
     */
    public void addNot200ReplyCode(Integer code) {
        int cnt = 0;
        if (mNot200ReplyCodes.containsKey(code)) {
            cnt = mNot200ReplyCodes.get(code);
        }
        cnt++;
        mNot200ReplyCodes.put(code, cnt);
    }

    /**
     * Counts requests per host, ignoring null or empty names so they never reach the JSON.
     */
    public void addHostName(String hosthame) {
        if (TextUtils.isEmpty(hosthame))
            return;

        int cnt = 0;
        if (mHostName.containsKey(hosthame)) {
            cnt = mHostName.get(hosthame);
        }
        cnt++;
        mHostName.put(hosthame, cnt);
    }

    /**
     * Each call recomputes every derived field from the current lists and maps instead of
     * accumulating, so it can be called repeatedly.
     */
    public void calculate() {
        // Sizes are narrowed to byte: 3 samples give 3, but 200 give -56, which fails the > 0 test
        // below and sets the average to 0.
        c_distA = (byte) mTotalA.size();
        c_distB = (byte) mTotalB.size();
        c_distC = (byte) mTotalC.size();
        c_distD = (byte) mTotalD.size();

        if (c_distA > 0) {
            int total = 0;
            for (int i = 0; i < mTotalA.size(); i++)
                total += mTotalA.get(i);

            // The integer average truncates, e.g. samples 100, 200 and 301 give 601 / 3 = 200. It
            // passes through short, so averages above 32767 wrap.
            avg_distA = (short) (total / c_distA);
        } else
            avg_distA = 0;

        // Buckets B, C and D repeat the A computation on their own lists.
        if (c_distB > 0) {
            int total = 0;
            for (int i = 0; i < mTotalB.size(); i++)
                total += mTotalB.get(i);

            avg_distB = (short) (total / c_distB);
        } else
            avg_distB = 0;

        if (c_distC > 0) {
            int total = 0;
            for (int i = 0; i < mTotalC.size(); i++)
                total += mTotalC.get(i);

            avg_distC = (short) (total / c_distC);
        } else
            avg_distC = 0;

        if (c_distD > 0) {
            int total = 0;
            for (int i = 0; i < mTotalD.size(); i++)
                total += mTotalD.get(i);

            avg_distD = (short) (total / c_distD);
        } else
            avg_distD = 0;

        // Builds a JSON object that maps code to count, both as decimal strings masked to unsigned
        // 32-bit, so {404: 2} becomes {"404":"2"}. An entry whose put throws JSONException is
        // dropped, and an empty map yields "" instead of "{}".
        if (mNot200ReplyCodes.size() > 0) {
            JSONObject ret = new JSONObject();
            Set<Integer> keys = mNot200ReplyCodes.keySet();
            for (Integer key : keys) {
                Integer i = mNot200ReplyCodes.get(key);
                try {
                    ret.put(String.valueOf(key&0xFFFFFFFFL), String.valueOf(i & 0xFFFFFFFFL));
                } catch (JSONException e) {
                }
            }
            c_reply_others = ret.toString();
            if (c_reply_others == null)
                c_reply_others = "";
        } else {
            c_reply_others = "";
        }

        // Uses the same JSON form keyed by host name, skipping a null key.
        if (mHostName.size() > 0) {
            JSONObject ret = new JSONObject();
            Set<String> keys = mHostName.keySet();
            for (String key : keys) {
                if (key == null) continue;
                Integer i = mHostName.get(key);
                try {
                    ret.put(key, String.valueOf(i & 0xFFFFFFFFL));
                } catch (JSONException e) {
                }
            }
            c_host_name = ret.toString();
            if (c_host_name == null)
                c_host_name = "";
        } else {
            c_host_name = "";
        }

        // Uses the same form for the no-reply codes, which are already strings.
        if (mNoReplyOtherCodes.size() > 0) {
            JSONObject ret = new JSONObject();
            Set<String> keys = mNoReplyOtherCodes.keySet();
            for (String key : keys) {
                Integer i = mNoReplyOtherCodes.get(key);
                try {
                    ret.put(String.valueOf(key), String.valueOf(i & 0xFFFFFFFFL));
                } catch (JSONException e) {
                }
            }
            c_noreply_other_codes = ret.toString();
            if (c_noreply_other_codes == null)
                c_noreply_other_codes = "";
        } else {
            c_noreply_other_codes = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only scalar and computed string fields are written. The sample lists and counter maps are
     * lost, so calculate has to run first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeByte(preConnect);

        dest.writeInt(channel);
        dest.writeInt(strategy);
        dest.writeByte(net);

        dest.writeInt(c_ip);
        dest.writeInt(s_ip);

        dest.writeByte(c_total);
        dest.writeByte(c_total_noreply);
        dest.writeByte(c_total_retry);
        dest.writeByte(c_total_retry_suc);

        dest.writeByte(c_total_req_token);
        dest.writeByte(c_total_req_token_suc);

        dest.writeByte(c_noreply_dns_err);
        dest.writeByte(c_noreply_connect_err);
        dest.writeByte(c_noreply_ssl_err);
        dest.writeByte(c_noreply_token_err);
        dest.writeByte(c_noreply_readbody_err);
        dest.writeByte(c_noreply_other_err);
        dest.writeString(c_noreply_other_codes);
        dest.writeByte(c_reply_200);
        dest.writeByte(c_reply_200_req_token);
        dest.writeString(c_reply_others);
        dest.writeString(c_host_name);

        dest.writeByte(c_distA);
        dest.writeByte(c_distB);
        dest.writeByte(c_distC);
        dest.writeByte(c_distD);

        dest.writeInt(avg_distA);
        dest.writeInt(avg_distB);
        dest.writeInt(avg_distC);
        dest.writeInt(avg_distD);
    }


    /**
     * Flattens the computed fields into string pairs for event reporting. The IP fields are masked
     * to unsigned, so -1 is reported as 4294967295. Bucket keys are lower-case, e.g. c_distA
     * becomes c_dista.
     */
    public HashMap<String , String> toEventsMap() {
        HashMap<String , String> params = new HashMap<>();
        params.put("uri", uri);
        params.put("preConnect", String.valueOf(preConnect));
        params.put("channel", String.valueOf(channel)) ;         // 渠道
        params.put("strategy", String.valueOf(strategy));        // 策略
        params.put("net", String.valueOf(net));           // 当前网络
        params.put("c_ip", String.valueOf(c_ip & 0xFFFFFFFFL)); // 请求ip
        params.put("s_ip", String.valueOf(s_ip & 0xFFFFFFFFL)); // 返回的ip
        params.put("c_total", String.valueOf(c_total));                   // 一个轮询间隔内发送请求数
        params.put("c_total_noreply", String.valueOf(c_total_noreply));        // 一个轮询间隔内无响应数
        params.put("c_total_retry", String.valueOf(c_total_retry));          // 总共重试次数
        params.put("c_total_retry_suc", String.valueOf(c_total_retry_suc));      // 重试成功个数
        params.put("c_total_req_token", String.valueOf(c_total_req_token));      // 请求token数
        params.put("c_total_req_token_suc", String.valueOf(c_total_req_token_suc));  // 请求token成功数
        params.put("c_noreply_dns_err", String.valueOf(c_noreply_dns_err));        // dns失败数
        params.put("c_noreply_connect_err", String.valueOf(c_noreply_connect_err));     // 连接失败数
        params.put("c_noreply_ssl_err", String.valueOf(c_noreply_ssl_err));         // ssl错误数
        params.put("c_noreply_token_err", String.valueOf(c_noreply_token_err));       // 没有token数量
        params.put("c_noreply_readbody_err", String.valueOf(c_noreply_readbody_err));    // 正文读取失败数
        params.put("c_noreply_other_err", String.valueOf(c_noreply_other_err));       // 其他原因无回包数
        // Unlike the two JSON fields below, this value is put as is, so it is null if calculate
        // has not run. uri can likewise be null.
        params.put("c_noreply_other_codes", c_noreply_other_codes);  // 其他原因无回包数code => 次数 (json 格式)

        params.put("c_reply_200", String.valueOf(c_reply_200));             // 正确返回数
        params.put("c_reply_200_req_token", String.valueOf(c_reply_200_req_token)); // token导致的正确返回数
        params.put("c_reply_others", TextUtils.isEmpty(c_reply_others) ? "" : c_reply_others);  // 其他错误  code => 次数（json格式）
        params.put("c_host_name", !TextUtils.isEmpty(c_host_name) ? c_host_name : "");  // host的次数（json格式）

        params.put("c_dista", String.valueOf(c_distA));
        params.put("c_distb", String.valueOf(c_distB));
        params.put("c_distc", String.valueOf(c_distC));
        params.put("c_distd", String.valueOf(c_distD));
        params.put("avg_dista", String.valueOf(avg_distA));
        params.put("avg_distb", String.valueOf(avg_distB));
        params.put("avg_distc", String.valueOf(avg_distC));
        params.put("avg_distd", String.valueOf(avg_distD));

        return  params;
    }

    /**
     * Logs every pair between banner lines and reports the total character length of the values,
     * counting a null value as 0.
     */
    public static void printStatEvents(HashMap<String , String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n=================begin====================");
        long len = 0;
        for(String key: params.keySet()) {
            sb.append("\n[" + key + "] " + params.get(key));
            len += params.get(key) == null ? 0 : params.get(key).length();
        }
        sb.append("\n=================end size:" + len + "====================\n");
        BigoLog.logDebug(TAG, sb.toString());
    }



    /**
     * The factory the platform uses to rebuild units through the Parcel constructor.
     */
    public static final Creator<HttpStatUnit> CREATOR = new Creator<HttpStatUnit>() {
        @Override
        public HttpStatUnit createFromParcel(Parcel in) {
            return new HttpStatUnit(in);
        }

        @Override
        public HttpStatUnit[] newArray(int size) {
            return new HttpStatUnit[size];
        }
    };
}
