/*
 * Supplies the engine's cryptographic primitives on the standard Java security providers: SHA-256,
 * RSA key generation with PKCS#1 v1.5 encryption and decryption, HKDF over HMAC-SHA256, and ECDH
 * on P-256. The top-level methods build their provider objects per call and keep no state, while
 * each ECDH helper holds its own key pair. Keys move as DER bytes: X.509 for public keys and
 * PKCS#8 for private keys, the formats rsaGen and the ECDH helper emit. Most failures come back as
 * an empty array or list instead of an exception.
 */
package sg.bigo.nerv.internal;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sg.bigo.nerv.CryptoHelper;
import sg.bigo.nerv.ECDHHelper;

public final class DefaultCryptoHelper extends CryptoHelper {
    /**
     * Multiline and dot-all modes let group 1 capture everything between a BEGIN armor line and an
     * END armor line, so a PEM block reduces to its Base64 body.
     */
    private static final Pattern PEM_PATTERN = Pattern.compile("(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*");

    @Override
    public byte[] sha256(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    @Override
    public byte[] rsaEncWithRsapubkey(byte[] input, String rsapubkey) {
        // Text without armor passes through unchanged and is decoded as bare Base64; newlines are
        // removed only after the armor is stripped.
        String pureRsapubkeyCert = PEM_PATTERN.matcher(rsapubkey).replaceFirst("$1")
                .replaceAll("\n", "");
        byte[] derCert = Base64.decode(pureRsapubkeyCert, Base64.DEFAULT);
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(derCert);
            PublicKey pubKey = kf.generatePublic(keySpec);
            // RSA with PKCS#1 v1.5 padding encrypts a single block, so the input can be at most
            // the modulus size minus 11 bytes, e.g. 245 bytes for a 2048-bit key; anything longer
            // makes doFinal throw, and an empty array comes back.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public ArrayList<byte[]> rsaGen(int keyLen) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(keyLen);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            RSAPublicKey pub = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey priv = (RSAPrivateKey) keyPair.getPrivate();
            // Callers index by this fixed order: X.509 public key, PKCS#8 private key, exponent,
            // modulus. The last two are BigInteger two's-complement bytes, so a 2048-bit modulus
            // can take 257 bytes with a leading zero.
            ArrayList<byte[]> ret = new ArrayList<>();
            ret.add(pub.getEncoded());
            ret.add(priv.getEncoded());
            ret.add(pub.getPublicExponent().toByteArray());
            ret.add(pub.getModulus().toByteArray());
            return ret;
        } catch (NoSuchAlgorithmException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public byte[] rsaEnc(byte[] input, byte[] pubkey) {
        try {
            // pubkey must be X.509 DER, such as element 0 of rsaGen.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubkey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = kf.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public byte[] rsaDec(byte[] input, byte[] privkey) {
        try {
            // privkey must be PKCS#8 DER, such as element 1 of rsaGen; a wrong key or corrupt
            // ciphertext ends as an empty array.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privkey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = kf.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, priKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public byte[] hkdfSha256(int len, byte[] key, byte[] salt, byte[] info) {
        try {
            // Extract step: HMAC keyed with the salt over the input key gives the 32-byte
            // pseudorandom key.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt, mac.getAlgorithm()));
            byte[] prk = mac.doFinal(key); //extract

            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(prk, mac.getAlgorithm()));
            // One counter byte caps output at 255 blocks, 8160 bytes; this exception is caught
            // below, so an oversize request also yields an empty array.
            double n_d = (double) len / mac.getMacLength();
            if (n_d > 0xFF) {
                throw new IllegalArgumentException("out length must be maximal 255 * hash-length; " +
                        "requested: " + len + " bytes");
            }

            // Rounds up: len 42 gives 1.3125, so n is 2.
            int n = (int) Math.ceil(n_d);

            byte[] res = new byte[0];
            byte[] tmp = new byte[0];
            ByteBuffer buf = ByteBuffer.allocate(len);

            // Block i is HMAC(prk, previous block, info, i+1), with the previous block empty the
            // first time; doFinal resets the Mac. For len 42 the first pass writes 32 bytes
            // leaving 10, the second writes 10.
            for (int i = 0; i < n; i++) {
                mac.update(tmp);
                mac.update(info);
                mac.update((byte) (i + 1));
                tmp = mac.doFinal();
                int bytesToWrite = Math.min(len, tmp.length);
                buf.put(tmp, 0, bytesToWrite);
                len -= bytesToWrite; // remaining bytes
            }

            // buf was sized from the original len, so it is exactly full; len 0 gives an empty
            // result.
            res = buf.array();
            return res;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public ECDHHelper ecdh() {
        // Each call generates a fresh key pair, so separate calls never share a key.
        return new DefaultEcdhHelper();
    }

    private static final class DefaultEcdhHelper extends ECDHHelper {
        /**
         * Stays null if key generation fails; both methods then return empty arrays.
         */
        private KeyPair pair = null;

        public DefaultEcdhHelper() {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
                ECGenParameterSpec em = new ECGenParameterSpec("secp256r1");
                kpg.initialize(em);
                pair = kpg.generateKeyPair();
            } catch (Exception e) {
            }
        }

        @Override
        public @Nonnull byte[] getPubKey() {
            if (pair == null) {
                return new byte[0];
            }
            return pair.getPublic().getEncoded();
        }

        @Override
        public @Nonnull byte[] calcSecretKey(@Nonnull byte[] peerPubKeyWithDER) {
            if (pair == null) {
                return new byte[0];
            }
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(peerPubKeyWithDER);
                PublicKey peerPubKey = keyFactory.generatePublic(keySpec);

                KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                // The result is the raw shared secret with no key derivation applied.
                agreement.init(pair.getPrivate());
                agreement.doPhase(peerPubKey, true);
                return agreement.generateSecret();
            } catch (Exception e) {
                return new byte[0];
            }
        }
    }
}
