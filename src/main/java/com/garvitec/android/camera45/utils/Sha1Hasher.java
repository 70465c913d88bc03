/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal, 40
 * characters for the 20-byte digest. If SHA-1 or UTF-8 is unavailable, the exception is swallowed
 * and an empty string is returned.
 */
package com.garvitec.android.camera45.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    public static String sha1Hex(String toHash) {
        String hash = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");


            byte[] bytes = toHash.getBytes("UTF-8");


            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();


            hash = toHex(bytes);

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            String message = e.getMessage();//get error hint
        }
        return hash;
    }


    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte byte0 : bytes) {

            // A byte widens to a sign-extended int, so the mask is required. Byte 0xA3 becomes
            // 0xFFFFFFA3, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 10.
            int c = byte0 >>> 4 & 0xf;

            for(int j=0; j<2; j++ ) {
                // Values 0 to 9 add 48 to reach the characters 0 to 9, and 10 to 15 map to a to f
                // through -10 + 97. The first pass writes the high nibble, then c becomes the low
                // nibble for the second pass, so byte 0xA3 yields a3.
                if ((c >= 0) && (c <= 9)) {

                    c = c + 48;

                } else {

                    c = c - 10 + 97;
                }
                result.append((char) c);

                c= byte0 & 0xf;
            }


        }

        return result.toString();
    }
}
