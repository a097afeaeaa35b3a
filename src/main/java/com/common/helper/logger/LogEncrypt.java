/*
 * Scrambles log text by XOR-ing each character with one fixed constant, either for a string or for
 * a whole file rewritten in place. Applying it twice returns the original text.
 */
package com.common.helper.logger;

import com.common.helper.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class LogEncrypt {

    public static String encrypt(String content) {
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0x58;
        }
        return new String(chars);
    }

    public static File encrypt(File file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[102400];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a read failure the file is returned unchanged.
            return file;
        }
        // Bytes are decoded with the default charset before scrambling, then written back over the
        // file.
        FileUtils.writeFileFromString(file, encrypt(bos.toString()), false);
        return file;
    }
}
