// Stand-in for Firebase Storage (com.google.firebase.storage.UploadTask): a small working
// replacement. It copies the bytes to the reference's file under the app's files folder on a
// background thread, reporting progress per chunk, and fails with the real error (e.g. a
// missing source file).
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    interface Source {
        InputStream open() throws IOException;

        long length();
    }

    public class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    UploadTask(final File target, final Source source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(target, source);
            }
        }, "UploadTask").start();
    }

    private void upload(File target, Source source) {
        File temp = new File(target.getPath() + ".part");
        try {
            long total = source.length();
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            long done = 0;
            try (InputStream in = source.open(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // When the length is unknown, the bytes done so far stand in as the total,
                    // while the library's getTotalByteCount gives -1.
                    progress(new TaskSnapshot(done, total < 0 ? done : total));
                }
            }
            if (target.exists() && !target.delete()) throw new IOException("Cannot replace " + target);
            if (!temp.renameTo(target)) throw new IOException("Cannot write " + target);
            setResult(new TaskSnapshot(done, done));
        } catch (Exception e) {
            temp.delete();
            // The raw exception is passed on here, while the library reports failures as
            // StorageException.
            setException(e);
        }
    }
}
