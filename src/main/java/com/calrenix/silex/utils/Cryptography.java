/*
 * encrypt returns the text unchanged, so the messages it feeds go out exactly as given. main is a
 * standalone run that prints that result and then the remaining characters XORed with the first
 * one.
 */
package com.calrenix.silex.utils;

/**
 * <para>
 * Cryptography has the ability to encrypt/decrypt input text.
 * </para>
 */
public class Cryptography {

    // NOTE: we have no use of encryption in this application yet
    public static String encrypt(String sourceText) {
        return sourceText;
    }

    // NOTE: mainFunction is just for test cases
    public static void main(String args[]) {
        String plainText = "1234";
        String message = encrypt(plainText);

        System.out.println(message);

        char subKey = message.charAt(0);
        char[] password = message.substring(1).toCharArray();

        for(int i = 0; i < password.length; i++) {
            // Each remaining character is XORed with the first. For example, '2' (0x32) XOR '1'
            // (0x31) gives 0x03.
            password[i] ^= subKey;
        }
        System.out.println(password);
    }

}
