/*
 * Holds small string and stream helpers that other utilities build on, such as JSON parsing and
 * number parsing.
 */
package com.ke.libcore.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /**
     * null 返回空串，否则去掉首尾空白
     */
    public static String trim(String str) {
        // Mapping null to "" lets callers chain further string calls without a null check.
        return str == null ? "" : str.trim();
    }

    /**
     * 读完整个流，流由调用方关闭
     */
    public static byte[] streamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Data is read in 4096-byte chunks; read returns -1 only at the end of the stream, and
        // only the len bytes actually read are copied.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
