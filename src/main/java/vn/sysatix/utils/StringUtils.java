package vn.sysatix.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/** Use method Matcher of java */
	public static boolean findString(String mRegex, String mData) {
        Pattern p = Pattern.compile(mRegex);	
        Matcher matcher = p.matcher(mData);
        return matcher.find();		
	}
	
	/**
	 * On an unsupported charset the input is returned unchanged.
	 */
	public static String urlDecodeStr(String mInput){
		String mOutput = mInput;
		try {
			mOutput = URLDecoder.decode(mInput, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mOutput;
	}
	
	public static String getMd5Hash(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input may hash differently
			// across devices.
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 keeps the digest positive; toString(16) drops leading zeros, restored by
			// the loop to 32 hex digits.
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static String urlEncodeStr(String mInput){
		String mOutput = mInput;
		try {
			mOutput = URLEncoder.encode(mInput, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mOutput;
	}
	
	/**
	 * To valid whether email is right format or not
	 */
	public static boolean isEmailAddressValid(String email) {
		// Domain labels of letters, digits or hyphens, each followed by a single dot, before a
		// top-level part of letters; a null email throws.
		return (email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+") && email.length() > 0);
	}
	
	/**
	 * get full url avatar of member (from authorId of facebook)
	 */
	public static String getAvatarFromFBId(String id){
		if(id == null) return null;
		return "http://graph.facebook.com/"+id+"/picture"+"?type=small";
	}
}
