/*
 * Computes MD5-based signatures from request parameters plus the game id and secret read through
 * AppInfoUtils, and checks a server response against one. Both getSignature overloads do the same
 * thing, one from a map and one from a query string: sort the keys, join them as key=value pairs
 * with "&", append the game id and then the secret, strip CR and LF, then hash. Both return the 16
 * lowercase hex characters at positions 8 to 23 of the digest. callbackSign uses
 * getCallbackSignature, which hashes the raw body with the same suffix and slice, and compares the
 * result with the response's "sign" header.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 签名算法
 */
public class SignUtils {
	public static String getSignature(Context context,Map<String, String> params) throws Exception {
		String gameId = AppInfoUtils.getGameId(context);
		String gameSecret = AppInfoUtils.getgameSecret(context);

		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			keys.add(key);
		}
		// The comparator gives natural String order, so the signature does not depend on the map's
		// iteration order, e.g. keys b, a, ab sort to a, ab, b.
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				if(lhs.compareTo(rhs) > 0)return 1;
				if(lhs.compareTo(rhs) < 0)return -1;
				return 0;
			}

		});
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (String key : keys) {
			index++;
			sb.append(key);
			sb.append("=");
			sb.append(params.get(key));

			// "&" goes only between pairs, so {a=1, b=2} gives "a=1&b=2", and the game id and
			// secret follow with no separator.
			if (index < keys.size())
				sb.append("&");
		}
		sb.append(gameId);
		sb.append(gameSecret);
		// CR and LF are stripped from the whole string after joining, including the appended id
		// and secret.
		String result = sb.toString().replaceAll("\n", "").replaceAll("\r", "");
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(result.getBytes("UTF-8"));
		byte[] temp = md.digest();
		char[] str = new char[temp.length * 2];
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			byte val = temp[i];
			// The mask with 0xF keeps only the nibble even though the byte is sign-extended, and
			// forDigit yields lowercase, so 0xAB becomes "ab".
			str[i * 2] = Character.forDigit((val >>> 4) & 0XF, 16);
			str[i * 2 + 1] = Character.forDigit(val & 0XF, 16);
			buf.append(str[i * 2]);
			buf.append(str[i * 2 + 1]);
		}
		// The 32-character hex digest is cut to 16 characters, which are digest bytes 4 through
		// 11.
		return buf.toString().substring(8, 24);
	}

	public static String getSignature(Context context,String src) throws Exception {
		String gameId = AppInfoUtils.getGameId(context);
		String gameSecret = AppInfoUtils.getgameSecret(context);

		
		Map<String,String> signParams = new HashMap<String,String>();
		List<String> keys = new ArrayList<String>();
		
		String[] strs = src.split("&");
		for(String str : strs){
			// Only segments with exactly one "=" are kept, so in "a=1&flag&b=x=y&c=" only a
			// survives; c= is dropped because split discards the trailing empty string.
			String[] pairs = str.split("=");
			if(pairs.length == 2){
				signParams.put(pairs[0], pairs[1]);
				// A key that appears twice is added to the list twice but keeps only its last
				// value in the map, so both copies are signed with that value.
				keys.add(pairs[0]);
			}
		}
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				if(lhs.compareTo(rhs) > 0)return 1;
				if(lhs.compareTo(rhs) < 0)return -1;
				return 0;
			}

		});
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (String key : keys) {
			index++;
			sb.append(key);
			sb.append("=");
			sb.append(signParams.get(key));

			if (index < keys.size())
				sb.append("&");
		}
		sb.append(gameId);
		sb.append(gameSecret);
		String result = sb.toString().replaceAll("\n", "").replaceAll("\r", "");
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(result.getBytes("UTF-8"));
		byte[] temp = md.digest();
		char[] str = new char[temp.length * 2];
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			byte val = temp[i];
			str[i * 2] = Character.forDigit((val >>> 4) & 0XF, 16);
			str[i * 2 + 1] = Character.forDigit(val & 0XF, 16);
			buf.append(str[i * 2]);
			buf.append(str[i * 2 + 1]);
		}
		return buf.toString().substring(8, 24);
	}

	public static String stringToMD5(String src) throws Exception {
		byte[] data = MessageDigest.getInstance("MD5").digest(
				src.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking gives 0 to 255 and the leading zero keeps two characters per byte, so the
			// full 32-character digest is returned without the slice the signatures use.
			int v = b & 0xFF;
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
	
	public static boolean callbackSign(Context context,Header[] headers,String content) {
		// Returns true only if headers is non-empty and the first header named exactly "sign"
		// (case-sensitive) equals the signature computed over content.
		if (null != headers && headers.length > 0) {
			String signdata = null;
			String serverSign = null;
			
			try {
				serverSign = getCallbackSignature(context,content);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			for (int i = 0; i < headers.length; i++) {
				Header header = headers[i];
				if (header.getName().equals("sign")) {
					signdata = header.getValue();
					break;
				}
			}
			if (serverSign.equals(signdata))
				return true;
		}
		return false;
	}
	
	public static String getCallbackSignature(Context context,String jsonData) throws Exception {
		String gameId = AppInfoUtils.getGameId(context);
		String gameSecret = AppInfoUtils.getgameSecret(context);
		
		StringBuffer signatureSrc = new StringBuffer();
		// The body is hashed as given, with no sorting and no CR/LF stripping, followed by the
		// game id and secret.
		signatureSrc.append(jsonData);
		signatureSrc.append(gameId);
		signatureSrc.append(gameSecret);
		StringBuffer signatureResult = new StringBuffer();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(signatureSrc.toString().getBytes("UTF-8"));
		byte digest[] = md5.digest();
		// lowercase hex of each digest byte
		for (int i = 0; i < digest.length; i++) {
			int temp = digest[i] & 0xff;
			int high = temp >>> 4;
			int low = temp & 0xf;
			// Adding 48 maps 0-9 to '0'-'9' and adding 87 maps 10-15 to 'a'-'f'.
			signatureResult.append((char) (high < 10 ? high + 48 : high + 87));
			signatureResult.append((char) (low < 10 ? low + 48 : low + 87));
		}
		return signatureResult.toString().substring(8, 24);
	}
}
