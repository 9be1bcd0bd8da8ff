// Stand-in for the Baidu TTS SDK's FileTools (com.baidu.tts.tools; not on Maven Central).
package com.baidu.tts.tools;

import java.io.File;

public class FileTools {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
