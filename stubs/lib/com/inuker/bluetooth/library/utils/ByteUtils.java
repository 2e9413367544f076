/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the hex helpers. The app passes hex with spaces, so whitespace is skipped. */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    public static byte[] stringToBytes(String text) {
        String hex = text.replaceAll("\\s", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
