/*
 * Copies an okhttp ResponseBody into a file in 2048-byte chunks and returns a boolean saying
 * whether the copy completed. INSTANCE is the one shared object, and the helper keeps no state
 * between calls.
 */
package com.quamedex.zhw.lite.net.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public final class IOWriteDiskHelper {

    public static final IOWriteDiskHelper INSTANCE = new IOWriteDiskHelper();

    private IOWriteDiskHelper() {
    }

    public final boolean writeFileToDisk(File file, ResponseBody body) {
        Intrinsics.checkNotNullParameter(body, "body");
        boolean success;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[2048];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            // Reads until the stream signals its end with -1; only then is the output flushed and
            // success set to true.
            loop:
            while (true) {
                int read = inputStream.read(fileReader);

                switch (read) {
                    case -1:
                        outputStream.flush();

                        success = true;
                        break loop;
                    default:
                        outputStream.write(fileReader, 0, read);


                }

            }
        } catch (IOException e) {
            // Any IOException from opening the file, reading or writing ends the copy with false,
            // and a partly written file may remain on disk.
            success = false;
        } finally {
            // Each stream is closed in its own try, so one failed close does not skip the other; a
            // failed close turns even a finished copy into false.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                success = false;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                success = false;
            }
        }

        return success;
    }
}
