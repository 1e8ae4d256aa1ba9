package com.calrenix.silex;

import static org.junit.Assert.*;

import com.calrenix.silex.utils.Cryptography;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Job 8: Cryptography's own check of encrypt. */
public class CryptographyTest {

    @Test
    public void mainPrintsTheEncryptedTextAndItsKeyedCheck() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Cryptography.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        // encrypt leaves the text as it is; the rest of it is XORed with its first character
        assertEquals("1234" + nl + "\u0003\u0002\u0005" + nl, printed.toString());
    }
}
