/* Stand-in for the FFmpegAndroid library (not served by any registry reached here): instead of a
 * bundled binary it runs the machine's ffmpeg program (Debian package ffmpeg, found on the PATH)
 * with the given arguments on a background thread, one command at a time, and reports to the
 * handler on the main thread. */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single shared instance runs at most one command at a time: execute sets busy under the
 * instance lock, the worker thread clears it once the process ends or fails to start, and
 * killRunningProcesses destroys whichever process the worker has recorded.
 */
public class FFmpeg {

    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Process running;
    private volatile boolean busy;

    private FFmpeg() {
    }

    /**
     * The context is ignored in this stub, while the library uses it to find its own copy of the
     * binary among the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks that ffmpeg can be run here; there is nothing to unpack. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean found = findProgram() != null;
        if (!found) {
            throw new FFmpegNotSupportedException(PROGRAM + " was not found on the PATH");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    public synchronized void execute(String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (busy) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        busy = true;
        // An empty command array is not rejected here, so ffmpeg is started with no arguments; the
        // library throws IllegalArgumentException for an empty command.
        final List<String> args = new ArrayList<>();
        args.add(PROGRAM);
        args.addAll(Arrays.asList(command));
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    running = process;
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    output.append(e.toString());
                } finally {
                    running = null;
                    busy = false;
                }
                final boolean ok = exit == 0;
                final String result = output.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        worker.setDaemon(true);
        worker.start();
    }

    public boolean isFFmpegCommandRunning() {
        return busy;
    }

    public boolean killRunningProcesses() {
        Process process = running;
        if (process == null) {
            return false;
        }
        process.destroy();
        return true;
    }

    private static File findProgram() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File candidate = new File(dir, PROGRAM);
            if (candidate.isFile() && candidate.canExecute()) {
                return candidate;
            }
        }
        return null;
    }
}
