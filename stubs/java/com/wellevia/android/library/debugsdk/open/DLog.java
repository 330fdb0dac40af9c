// Stand-in for the maker's debug-log SDK (com.wellevia.android.library.debugsdk): a report is kept locally, in
// <tmpdir>/dlog/<taskId>/ (description.txt plus a copy of each extra file), instead of going to the maker's service.
package com.wellevia.android.library.debugsdk.open;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

public class DLog {

    public static void reportExtraFiles(List<String> files, String desc, IDLogCallback callback) {
        String taskId = UUID.randomUUID().toString();
        File dir = new File(System.getProperty("java.io.tmpdir"), "dlog/" + taskId);
        try {
            if (!dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "description.txt"))) {
                out.write(String.valueOf(desc).getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i));
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                callback.onProgress((i + 1f) / files.size());
            }
            callback.onFinish(1, "", taskId);
        } catch (IOException e) {
            callback.onFinish(-1, e.getMessage(), taskId);
        }
    }
}
