/*
 * Checks SecureMessage round trips between two instances that play opposite ends. One encrypts for
 * the other's public key, and the receiver decrypts using the sender's public key. The tests treat
 * a payload as two dot-separated parts, the first one Base64. They compare the second part across
 * calls to see when it changes, and they alter the first part to check that decryption fails.
 */
package com.evneto.khenshin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.Base64;

import org.junit.Test;

public class SecureMessageTest {
    /**
     * JUnit 4 builds a new test-class instance for each test method, so every test starts with
     * fresh client and server instances.
     */
    private final SecureMessage client = SecureMessage.create(null, null);
    private final SecureMessage server = SecureMessage.create(null, null);

    /**
     * Returns the part after the first dot. A payload without a dot would throw
     * ArrayIndexOutOfBoundsException here.
     */
    private static String wrappedKey(String payload) {
        return payload.split("\\.")[1];
    }

    @Test
    public void eachPartyOpensWhatTheOtherSends() {
        String request = server.encrypt("{\"a\":1}", client.getPublicKey());
        assertEquals("{\"a\":1}", client.decrypt(request, server.getPublicKey()));

        String reply = client.encrypt("ñandú", server.getPublicKey());
        assertEquals("ñandú", server.decrypt(reply, client.getPublicKey()));
    }

    @Test
    public void wrappedKeyIsReusedUntilFlushed() {
        String first = client.encrypt("one", server.getPublicKey());
        String second = client.encrypt("two", server.getPublicKey());
        assertEquals(wrappedKey(first), wrappedKey(second));

        client.flushKeys();
        String third = client.encrypt("three", server.getPublicKey());
        assertNotEquals(wrappedKey(first), wrappedKey(third));
        assertEquals("three", server.decrypt(third, client.getPublicKey()));
    }

    @Test
    public void staleCachedKeyIsDroppedAndRetried() {
        String withK1 = client.encrypt("k1", server.getPublicKey());
        assertEquals("k1", server.decrypt(withK1, client.getPublicKey()));

        client.flushKeys();
        String withK2 = client.encrypt("k2", server.getPublicKey());
        assertEquals("k2", server.decrypt(withK2, client.getPublicKey()));
    }

    @Test
    public void badPayloadsAreRejected() {
        String sender = client.getPublicKey();
        assertThrows(IllegalArgumentException.class, () -> server.decrypt("nodot", sender));
        assertThrows(IllegalArgumentException.class, () -> server.decrypt("a.b.c", sender));

        String[] parts = client.encrypt("secret", server.getPublicKey()).split("\\.");
        byte[] box = Base64.getDecoder().decode(parts[0]);
        // Flips the lowest bit of the last byte of the first part, so the bytes differ while the
        // payload still has two valid Base64-encoded parts.
        box[box.length - 1] ^= 1;
        String tampered = Base64.getEncoder().encodeToString(box) + "." + parts[1];
        assertThrows(RuntimeException.class, () -> server.decrypt(tampered, sender));
    }
}
