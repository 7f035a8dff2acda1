/*
 * Encrypts and decrypts text between holders of TweetNaclFast Box key pairs. Each message is
 * sealed with a random symmetric key per peer, and that key is itself sealed under the Box shared
 * key of the two parties. encrypt and decrypt both go through the symmetricKeys cache, so a peer's
 * key is made or unwrapped once and then reused until flushKeys clears it. Output has the form
 * "payload.wrappedKey", where each part is Base64 of a 24-byte nonce followed by the SecretBox
 * output.
 */
package com.evneto.khenshin;

import com.iwebpp.crypto.TweetNaclFast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONObject;

public class SecureMessage {
    /**
     * Pairs the Base64 raw symmetric key with its wrapped form, which is the same string that
     * travels after the dot in each payload.
     */
    public static class Key {
        String raw;
        String enc;
        public Key(String raw, String enc) {
            this.raw = raw;
            this.enc = enc;
        }
    }

    /**
     * Keyed by the peer's Base64 public key and shared by encrypt and decrypt, so a key unwrapped
     * from a sender's message is reused when encrypting to that same public key.
     */
    private Map<String, Key> symmetricKeys = new HashMap<>();
    private final String publicKey;
    private final String privateKey;

    /**
     * 24 bytes is the SecretBox nonce length, and both decrypt paths slice exactly this many bytes
     * off the front of the decoded data.
     */
    private static byte[] newNonceS() {
        return TweetNaclFast.randombytes(24);
    }

    private static byte[] newNonceA() {
        return TweetNaclFast.randombytes(24);
    }

    private SecureMessage(String publicKeyBase64, String privateKeyBase64) {
        // If either argument is null, a fresh key pair is generated and any non-null argument is
        // ignored.
        if(publicKeyBase64 == null || privateKeyBase64 == null) {
            TweetNaclFast.Box.KeyPair keyPair = TweetNaclFast.Box.keyPair();
            privateKey = Base64.getEncoder().encodeToString(keyPair.getSecretKey());
            publicKey = Base64.getEncoder().encodeToString(keyPair.getPublicKey());
        } else {
            publicKey = publicKeyBase64;
            privateKey = privateKeyBase64;
        }
    }

    public static SecureMessage create(String publicKeyBase64, String privateKeyBase64) {
        return new SecureMessage(publicKeyBase64, privateKeyBase64);
    }

    private String getShared(String publicKey) {
        byte[] publicKeyAsUint8Array = Base64.getDecoder().decode(publicKey);
        byte[] privateKeyAsUint8Array = Base64.getDecoder().decode(this.privateKey);
        // before() precomputes the shared key from the peer's public key and our private key. Both
        // sides derive the same 32 bytes, which is why the result can be used as a SecretBox key.
        return Base64.getEncoder().encodeToString(new TweetNaclFast.Box(publicKeyAsUint8Array, privateKeyAsUint8Array).before());
    }

    private Key encryptSymmetricKey(String publicKey) {
        // 32 random bytes, the key length SecretBox takes.
        String symmetricKey = Base64.getEncoder().encodeToString(TweetNaclFast.randombytes(32));
        byte[] nonce = newNonceA();
        String sharedKey = getShared(publicKey);
        byte[] sharedKeyAsUint8Array = Base64.getDecoder().decode(sharedKey);
        // The key is wrapped as JSON, and decryptSymmetricKey reads it back with getString("key").
        JSONObject keyMessage = new JSONObject();
        keyMessage.put("key", symmetricKey);
        byte[] messageUint8 = keyMessage.toString().getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = new TweetNaclFast.SecretBox(sharedKeyAsUint8Array).box(messageUint8, nonce);
        byte[] fullMessage = ArrayUtils.addAll(nonce, encrypted);
        return new Key(symmetricKey, Base64.getEncoder().encodeToString(fullMessage));
    }

    public String encrypt(String plainText, String receiverPublicKey) {
        Key symmetricKey;
        // The first message to a receiver creates and caches a key. Later messages reuse the raw
        // key with a new nonce each time and repeat the same wrapped key after the dot.
        if(this.symmetricKeys.get(receiverPublicKey) == null) {
            symmetricKey = this.encryptSymmetricKey(receiverPublicKey);
            this.symmetricKeys.put(receiverPublicKey, symmetricKey);
        } else {
            symmetricKey = this.symmetricKeys.get(receiverPublicKey);
        }
        if (symmetricKey == null) {
            throw new NullPointerException("Can not obtain the symmetric key");
        }
        return symmetricEncrypt(plainText, symmetricKey.raw) + "." + symmetricKey.enc;
    }

    public static String symmetricEncrypt(String plainText, String symmetricKey) {
        byte[] nonce = newNonceS();
        byte[] keyUint8Array = Base64.getDecoder().decode(symmetricKey);
        byte[] messageUint8 = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] newBox = new TweetNaclFast.SecretBox(keyUint8Array).box(messageUint8, nonce);
        byte[] fullMessage = ArrayUtils.addAll(nonce, newBox);
        return Base64.getEncoder().encodeToString(fullMessage);
    }

    private String decryptSymmetricKey(String messageWithNonce, String publicKey) {
        String sharedKey = getShared(publicKey);
        try {
            byte[] sharedKeyAsUint8Array = Base64.getDecoder().decode(sharedKey);
            byte[] messageWithNonceAsUint8Array = Base64.getDecoder().decode(messageWithNonce);
            byte[] nonce = ArrayUtils.subarray(messageWithNonceAsUint8Array, 0, 24);
            byte[] message = ArrayUtils.subarray(messageWithNonceAsUint8Array, 24, messageWithNonceAsUint8Array.length );
            byte[] decrypted = new TweetNaclFast.SecretBox(sharedKeyAsUint8Array).open(message, nonce);
            // open returns null when authentication fails, for example under a wrong shared key or
            // altered bytes.
            if (decrypted == null) {
                throw new NullPointerException("Could not decrypt the key");
            }
            return new JSONObject(new String(decrypted, StandardCharsets.UTF_8)).getString("key");
        } catch (IllegalArgumentException e) {
            throw new NullPointerException("Could not decrypt the key");
        }
    }

    private String _decrypt(String cipherText, String senderPublicKey) {
        // Base64 never contains a dot, so a well-formed payload splits into exactly two parts.
        String[] dataParts = cipherText.split("\\.");

        if(dataParts.length != 2) {
            throw new IllegalArgumentException("Payload is corrupted");
        }

        Key symmetricKey;
        // A cached key wins over the one carried in the payload. If it no longer matches,
        // symmetricDecrypt throws and decrypt retries without the cache.
        if(this.symmetricKeys.get(senderPublicKey) == null) {
            symmetricKey = new Key(this.decryptSymmetricKey(dataParts[1], senderPublicKey), dataParts[1]);
            this.symmetricKeys.put(senderPublicKey, symmetricKey);
        } else {
            symmetricKey = this.symmetricKeys.get(senderPublicKey);
        }
        return symmetricDecrypt(dataParts[0], symmetricKey.raw);
    }

    public static String symmetricDecrypt(String cipherText, String symmetricKey) {
        byte[] keyUint8Array = Base64.getDecoder().decode(symmetricKey);
        byte[] messageWithNonceAsUint8Array = Base64.getDecoder().decode(cipherText);
        byte[] nonce = ArrayUtils.subarray(messageWithNonceAsUint8Array, 0, 24);
        byte[] message = ArrayUtils.subarray(messageWithNonceAsUint8Array, 24, messageWithNonceAsUint8Array.length );
        byte[] decrypted = new TweetNaclFast.SecretBox(keyUint8Array).open(message, nonce);
        if (decrypted == null) {
            throw new NullPointerException("Could not decrypt message");
        }
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    public String decrypt(String cipherText, String senderPublicKey) {
        try {
            return this._decrypt(cipherText, senderPublicKey);
        } catch (NullPointerException npe) {
            // The cached key may be stale; drop it and retry with the key carried in the payload
            this.symmetricKeys.remove(senderPublicKey);
            // This second attempt is not guarded, so a failure with the payload's own wrapped key
            // propagates to the caller.
            return this._decrypt(cipherText, senderPublicKey);
        }
    }

    public void flushKeys() {
        // Dropping every cached key means the next encrypt to each peer generates a new symmetric
        // key.
        this.symmetricKeys = new HashMap<>();
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
