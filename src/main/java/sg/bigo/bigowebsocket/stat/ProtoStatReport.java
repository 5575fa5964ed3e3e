/*
 * Holds what one exported collector produced: a network type byte and one ProtoStat per uri with
 * its request count and per-bucket response counts and average latencies. toString builds a log
 * line, and toMap flattens the report into two strings, with the proto list serialized to JSON by
 * Gson.
 */
package sg.bigo.bigowebsocket.stat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ProtoStatReport {
    public byte netType;
    public List<ProtoStat> protoList;

    public ProtoStatReport() {
        protoList = new ArrayList<>();
    }

    public static final class ProtoStat {
        public int uri;
        /**
         * Requests that finished or failed for this uri during the collection period.
         */
        public byte reqCount;
        /**
         * 200ms以内的响应个数
         */
        public byte resCount0;
        /**
         * 200-500ms的响应个数
         */
        public byte resCount1;
        /**
         * 500-2s的响应个数
         */
        public byte resCount2;
        /**
         * 大于2s的响应个数
         */
        public byte resCount3;
        /**
         * 200ms以内的响应耗时的平均值
         */
        public short timeBucket0;
        /**
         * 200-500ms的响应耗时的平均值
         */
        public short timeBucket1;
        /**
         * 500ms-2s的响应耗时的平均值
         */
        public short timeBucket2;
        /**
         * 大于2s的响应耗时的平均值
         */
        public short timeBucket3;

        public ProtoStat(int uri) {
            this.uri = uri;
        }

        /**
         * Compact form such as uri:1,reqCnt:3,resCntDist:(2|1|0|0),timeDist:(125|300|0|0).
         */
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("uri:");
            sb.append(uri);
            sb.append(",reqCnt:");
            sb.append(reqCount);
            sb.append(",resCntDist:");
            sb.append('(');
            sb.append(resCount0);
            sb.append('|');
            sb.append(resCount1);
            sb.append('|');
            sb.append(resCount2);
            sb.append('|');
            sb.append(resCount3);
            sb.append(')');
            sb.append(",timeDist:");
            sb.append('(');
            sb.append(timeBucket0);
            sb.append('|');
            sb.append(timeBucket1);
            sb.append('|');
            sb.append(timeBucket2);
            sb.append('|');
            sb.append(timeBucket3);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * Gson instance used by toMap; it serializes each ProtoStat's fields under their names.
     */
    private Gson gson = new Gson();

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("------ ProtoStatReport ------");
        sb.append("\n");
        sb.append("netType:");
        sb.append(netType);
        sb.append("\n");
        sb.append("-- proto list --");

        // Entries follow each other on one line after an arrow, since no newline is added between
        // them.
        for (ProtoStat p : protoList) {
            sb.append(" -> ");
            sb.append(p);
        }

        return sb.toString();
    }

    public final HashMap<String, String> toMap() {
        HashMap<String, String> origin = new HashMap<>();
        // netType is written as a decimal string; protoData is a JSON array of ProtoStat objects.
        origin.put("netType", String.valueOf(netType));
        origin.put("protoData", gson.toJson(protoList));
        return origin;
    }
}
