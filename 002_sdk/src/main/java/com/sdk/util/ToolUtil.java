/*
 * Converts between bytes, hex text, bit strings and ints, and computes the check value that frames
 * carry. Every method is static and keeps no state. Hex output uses two upper-case digits per
 * byte. Multi-byte ints are read high byte first by byteArrayToInt and low byte first by
 * byteArraysToint.
 */
package com.sdk.util;

/**
 * Byte and hex helpers for ChileafApiUtil. Hex text is upper case, two digits a byte.
 */
public class ToolUtil {

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(byteToString(b));
		}
		return sb.toString();
	}

	public static String byteToString(byte b) {
		// Masking with 0xff stops a negative byte from sign-extending, so -1 prints as "FF".
		return String.format("%02X", b & 0xff);
	}

	//socket 读取的数据，byteAnalysis 会去掉空格
	public static String BinaryToHexString(byte[] bytes) {
		return bytesToHexString(bytes);
	}

	public static byte[] hexStringToBytes(String hex) {
		// An odd-length string loses its last digit, and a non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static int byteToInt(byte b) {
		return b & 0xff;
	}

	//大端
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// With more than four bytes, the earliest bytes are shifted out of the int.
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	public static int keyValueLen(byte[] bytes) {
		return byteArrayToInt(bytes);
	}

	//第 i 位，0 为最低位
	public static int getBit(byte b, int i) {
		return (b >> i) & 1;
	}

	public static String bytes2BinaryStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			for (int i = 7; i >= 0; i--) {
				sb.append(getBit(b, i));
			}
		}
		return sb.toString();
	}

	public static String BinaryHexString(String binary) {
		// Leading zeros are lost: "00001010" gives "A", not "0A".
		return Integer.toHexString(Integer.parseInt(binary, 2)).toUpperCase();
	}

	public static byte[] byteSum(byte lsb, byte msb) {
		return new byte[]{lsb, msb};
	}

	//低位在前
	public static int byteArraysToint(byte[] bytes) {
		int value = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	public static String getMac(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			sb.append(i == 0 ? "" : ":").append(byteToString(mac[i]));
		}
		return sb.toString();
	}

	public static String asciiToString(String hex) {
		return new String(hexStringToBytes(hex), java.nio.charset.StandardCharsets.US_ASCII);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static int checkSum(byte[] bytes) {
		int sum = 0;
		for (byte b : bytes) {
			sum += b & 0xff;
		}
		// Bytes are added as unsigned values and only the low 16 bits are kept; for example FF and
		// 01 give 0x0100.
		return sum & 0xffff;
	}

	//与 ackBack 相同：异或 0x3A3A
	public static String checkstr(int sum) {
		// For example, a sum of 0x0100 gives 0x0100 ^ 0x3A3A = "3B3A".
		return String.format("%04X", (sum ^ 0x3a3a) & 0xffff);
	}
}
