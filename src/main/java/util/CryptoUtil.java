/*
 * Encrypts and decrypts strings with one AES key and IV read from two files in the files dir,
 * which are copied there from the assets on first use. encrypt, encryptPassword and encode all go
 * through seal, which returns URL-encoded Base64. decrypt undoes the URL encoding only when asked,
 * then the Base64, then the AES. Every call re-reads both files and builds a new Cipher, so calls
 * share no cipher state.
 */
package util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher shared with the servers: AES/CBC/PKCS5Padding, the key being the bytes of Key.dat and
 * the IV those of IV.dat in the files dir. Ciphertext travels as Base64 (no line breaks) that is
 * then URL-encoded, so it passes unchanged through a form body and a URL query.
 */
public final class CryptoUtil {
    /** Copies the named asset into the files dir unless it is already there. */
    public static void prepareFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            return;
        }
        // Copies in 1 KB chunks; try-with-resources closes both streams even when the copy fails.
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A partial copy is removed so the next call copies again.
            file.delete();
            e.printStackTrace();
        }
    }

    public static String encrypt(Context context, String text) throws Exception {
        return seal(context, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Like encrypt, for the password field's characters. */
    public static String encryptPassword(Context context, char[] password) throws Exception {
        return encrypt(context, new String(password));
    }

    /** The encrypted value for a URL query; the same text encrypt gives. */
    public static String encode(Context context, String text) throws Exception {
        return encrypt(context, text);
    }

    /**
     * urlEncoded is true when text is still URL-encoded as encrypt returned it (stored values,
     * response bodies) and false when it was already decoded (Uri.getQueryParameter). Throws when
     * text is not ciphertext of this key.
     */
    public static String decrypt(Context context, String text, boolean urlEncoded) throws Exception {
        if (urlEncoded) {
            // A stored "ab%2Bc%3D" becomes "ab+c="; decoding an already decoded value again would
            // turn its '+' into a space and break the Base64.
            text = URLDecoder.decode(text, "UTF-8");
        }
        // Input of the wrong length or with bad padding makes doFinal throw, and the exception
        // reaches the caller.
        byte[] plain = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    static String seal(Context context, byte[] plain) throws Exception {
        byte[] sealed = cipher(context, Cipher.ENCRYPT_MODE).doFinal(plain);
        // NO_WRAP keeps the Base64 on one line, and URLEncoder then escapes its '+', '/' and '=',
        // so "ab+c=" is sent as "ab%2Bc%3D".
        return URLEncoder.encode(Base64.encodeToString(sealed, Base64.NO_WRAP), "UTF-8");
    }

    static Cipher cipher(Context context, int mode) throws Exception {
        // The assets are copied before reading, so the first crypto call works on a fresh install.
        prepareFile(context, "Key.dat");
        prepareFile(context, "IV.dat");
        // The key file's length of 16, 24 or 32 bytes selects AES-128, -192 or -256, and the IV
        // file must hold 16 bytes or init throws.
        byte[] key = Files.readAllBytes(new File(context.getFilesDir(), "Key.dat").toPath());
        byte[] iv = Files.readAllBytes(new File(context.getFilesDir(), "IV.dat").toPath());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
