/*
 * Static helpers for percent decoding with UTF-8 recovery, URL encoding, SHA-1 hex digests and RSA
 * checks against an embedded public key. The methods share no state.
 */
package com.norvolio.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class EncodeUtil {
	/**
	 * Turns '+' into a space and each %XX escape into the char with that hex value, then re-reads
	 * the chars as ISO-8859-1 bytes decoded as UTF-8. For example "%C3%A9" becomes chars 0xC3 and
	 * 0xA9, then the single character é.
	 */
	public static String StringToGB2312(String str) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '+':
                    buf.append(' ');
                    break;
                case '%':
                    try {
                        // A non-hex escape throws IllegalArgumentException, while a '%' with fewer
                        // than two characters after it throws StringIndexOutOfBoundsException from
                        // substring.
                        buf.append((char) Integer.parseInt(str.substring(i + 1,
                                i + 3), 16));
                        i += 2;
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        String s = buf.toString();
        String result = null;
        try {
            byte[] ss = s.getBytes("8859_1");
            result = new String(ss, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

	/**
	 * Wraps the checked exception for an unknown charset name in a RuntimeException, so callers
	 * need no try block.
	 */
	public static String Android_UrlEncode(String Param, String code)
	{
		try
		{
			return URLEncoder.encode(Param, code);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Computes SHA-1 over the UTF-8 bytes of the input as lower-case hex and returns null on any
	 * failure.
	 */
	public static String toSHA(String strMD5) 
	{
		String strHex = null;
		try
		{
			MessageDigest re = MessageDigest.getInstance("SHA-1");
			re.update(strMD5.getBytes("UTF-8"));
			byte[] shaDigest = re.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : shaDigest)
			{
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff". %02x pads to two digits, giving 40 characters for the 20-byte digest.
				builder.append(String.format("%02x", b & 0xff));
			}
			strHex = builder.toString();
		}
		catch (Exception e)
		{

		}
		return strHex;
	}
	
	// 公钥验证数据
    public static boolean verifyRSA(String data ,String sign_c)
    {
        try
        {
            byte[] message_c= data.getBytes("UTF-8");
            // The signature must be Base64 text; malformed Base64, a bad key or a failed check all
            // end in false.
            byte[] signbytes = Base64.decode(sign_c.getBytes("UTF-8"),Base64.DEFAULT);
            String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCZcXJjY1NiFzndAJnLNhuh8ciaVf7jrhpt5NIAxRGgg3T09AzgKa5mcSGEx3hccd3EfVfkbLl7EozVVEqIoFwfXlGhOItPHlTUXg9djXWDGhjGj8ml9xUTDNYRQDfVb1bPe+tWoTNYRu9+xRAJ9JCLN0rQet6ZyYkkX2e2rdmTwIDAQAB";
            byte[] pkey = Base64.decode(publickey.getBytes("UTF-8"), Base64.DEFAULT);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pkey);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            // SHA1withRSA hashes the UTF-8 bytes of data with SHA-1 and checks a PKCS#1 v1.5
            // signature.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(rsaPublicKey);
            signature.update(message_c);
            boolean bverify = signature.verify(signbytes);
            return bverify;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
