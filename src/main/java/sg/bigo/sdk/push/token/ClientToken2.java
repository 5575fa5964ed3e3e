/*
 * Holds one push token with an integer type and an uptime, serialized to a ByteBuffer in a fixed
 * order, and converts collections of these into ClientToken objects. toClientTokenList folds
 * several type codes into the five values normalizeType passes through, and anything else becomes
 * -1.
 */
package sg.bigo.sdk.push.token;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class ClientToken2 implements Marshallable {
    private int tokenType;
    private String token;
    private long uptime;

    public ClientToken2() {
    }

    public ClientToken2(int tokenType, long uptime, String token) {
        this.tokenType = tokenType;
        this.uptime = uptime;
        this.token = token;
    }

    @Override
    public int size() {
        // The 12 bytes cover the int type and the long uptime; ProtoHelper sizes the string, which
        // keeps this value in step with marshall.
        return 12 + ProtoHelper.calcMarshallSize(this.token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        // The order int, long, string must match unmarshall, or every later field is read from the
        // wrong bytes.
        in.putInt(this.tokenType);
        in.putLong(this.uptime);
        ProtoHelper.marshall(in, this.token);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        this.tokenType = out.getInt();
        this.uptime = out.getLong();
        this.token = ProtoHelper.unMarshallString(out);
    }

    public final String describe() {
        return "tokenType:" + this.tokenType + ", uptime:" + this.uptime + ", token:" + this.token;
    }

    public static List<ClientToken> toClientTokenList(Collection<ClientToken2> tokenList) {
        // Null or empty input returns null rather than an empty list.
        if (tokenList == null || tokenList.size() == 0) {
            return null;
        }
        List<ClientToken> clientTokenList = new ArrayList<>(tokenList.size());
        for (ClientToken2 token : tokenList) {
            int newType;
            // Example: 22 becomes 1, 7 becomes 2, 34 becomes 32, and an unlisted type such as 5
            // becomes -1; the token and uptime are passed through unchanged.
            switch (token.tokenType) {
                case 1:
                case 6:
                case 22:
                case 23:
                    newType = 1;
                    break;
                case 2:
                case 7:
                    newType = 2;
                    break;
                case 3:
                case 8:
                    newType = 3;
                    break;
                case 31:
                case 33:
                    newType = 31;
                    break;
                case 32:
                case 34:
                    newType = 32;
                    break;
                default:
                    newType = -1;
                    break;
            }
            clientTokenList.add(new ClientToken(newType, token.token, token.uptime));
        }
        return clientTokenList;
    }

    /**
     * Keeps 1, 2, 3, 31 and 32 and maps every other value to -1, including the codes that
     * toClientTokenList folds.
     */
    public static int normalizeType(int tokenType) {
        switch (tokenType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 31:
                return 31;
            case 32:
                return 32;
            default:
                return -1;
        }
    }
}
