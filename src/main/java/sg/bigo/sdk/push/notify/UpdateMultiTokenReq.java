/*
 * Outbound request that registers one or more client push tokens for a user. Callers create it
 * through Builder: the Builder constructor sets defaults, the chained setters override them, and
 * addToken accumulates tokens. build returns the same instance the Builder keeps changing.
 * marshall writes the fixed header, then country, then the tokens, then selectType, and size must
 * agree with that layout. The message cannot be decoded.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import sg.bigo.sdk.push.token.ClientToken2;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * uri: 0x0F9C
 */
public final class UpdateMultiTokenReq implements IProtocol {
    private int seqId;
    private int appId;
    private long uid;
    private long delUid;
    private int version;
    private int brand;
    private int selectType;
    private String country;
    /**
     * tokens is null until the first addToken call.
     */
    private Collection<ClientToken2> tokens;

    public static final class Builder {
        private UpdateMultiTokenReq request;

        /**
         * Starts with delUid 0, version 0, brand 99, no country and no tokens; selectType keeps
         * its default of 0.
         */
        public Builder(final int appId, final long uid) {
            request = new UpdateMultiTokenReq();
            request.appId = appId;
            request.uid = uid;
            request.delUid = 0;
            request.version = 0;
            request.brand = 99;
            request.country = null;
            request.tokens = null;
        }

        public Builder selectType(final int selectType) {
            request.selectType = selectType;
            return this;
        }

        public Builder delUid(final long delUid) {
            request.delUid = delUid;
            return this;
        }

        public Builder version(final int version) {
            request.version = version;
            return this;
        }

        public Builder brand(final int brand) {
            request.brand = brand;
            return this;
        }

        public Builder country(final String country) {
            request.country = country;
            return this;
        }

        /**
         * synchronized locks this Builder, so concurrent addToken calls do not race on creating or
         * filling the list. The other setters take no lock.
         */
        public synchronized Builder addToken(final int type, final long uptime, final String token) {
            if (request.tokens == null) {
                request.tokens = new ArrayList<ClientToken2>();
            }
            ClientToken2 t = new ClientToken2(type, uptime, token);
            request.tokens.add(t);
            return this;
        }

        /**
         * No copy is made, so Builder calls after build still change the returned request.
         */
        public UpdateMultiTokenReq build() {
            return request;
        }
    }

    @Override
    public final int size() {
        // The fixed part totals 40 bytes: appId 4, seqId 4, uid 8, delUid 8, the constant 1 (4),
        // version 4, brand 4 and the trailing selectType 4. ProtoHelper adds the sizes of country
        // and tokens.
        return 4 + 4 + 8 + 8 + 4 + 4 + 4 + ProtoHelper.calcMarshallSize(country) + ProtoHelper.calcMarshallSize(tokens) + 4;
    }

    @Override
    public final int uri() {
        return 0xF9C;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer in) {
        // The parameter named in is the output buffer. Fields go out as appId, seqId, uid, delUid,
        // 1, version, brand, country, tokens, selectType; any reordering must be mirrored in
        // size().
        in.putInt(appId);
        in.putInt(seqId);
        in.putLong(uid);
        in.putLong(delUid);
        in.putInt(1); // fixed field, always 1
        in.putInt(version);
        in.putInt(brand);
        ProtoHelper.marshall(in, country);
        ProtoHelper.marshall(in, tokens, ClientToken2.class);
        in.putInt(selectType);
        return in;
    }

    @Override
    public final void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_UpdateMultiTokenReq_64Bit not support unmarshall");
    }

    public final String describe() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId:");
        sb.append(appId);
        sb.append(", uid:");
        sb.append(uid);
        sb.append(", delUid:");
        sb.append(delUid);
        sb.append(", selectType:");
        sb.append(selectType);
        sb.append(", version:");
        sb.append(version);
        sb.append(", brand:");
        sb.append(brand);
        sb.append(", country:");
        sb.append(country);
        sb.append(", tokens=[");
        // A null collection is logged as an empty list, and null entries as the word null. Each
        // entry is followed by a comma, including the last.
        for (final ClientToken2 t : tokens != null ? tokens : new ArrayList<ClientToken2>()) {
            sb.append((t != null ? t.describe() : "null"));
            sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
}
