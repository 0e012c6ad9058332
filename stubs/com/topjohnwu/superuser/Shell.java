/*
 * Stand-in for libsu (com.github.topjohnwu.libsu:core), the root-shell library the launcher's
 * "lock the screen as root" mode uses; the library is not served. Like the library, it runs the
 * commands in a root shell: it starts the system's "su" with the commands on its standard input and
 * reports the shell's exit code and output. A phone without root (or a test host) has no "su", so
 * the job fails, as it would with the library.
 */
package com.topjohnwu.superuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Shell {

  private Shell() {}

  /** A job of commands for a root shell; nothing runs until {@link Job#exec()}. */
  public static Job su(String... commands) {
    return new Job(commands);
  }

  /** Commands waiting to run in a root shell. */
  public static final class Job {
    private final String[] commands;

    Job(String[] commands) {
      this.commands = commands.clone();
    }

    /** Runs the commands in a new root shell and waits for it to end. */
    public Result exec() {
      Process process;
      try {
        // Each job starts its own su process with stderr merged into the output, unlike libsu,
        // which reuses one open root shell and keeps stderr out by default.
        process = new ProcessBuilder("su").redirectErrorStream(true).start();
      } catch (IOException | SecurityException e) {
        // No root shell on this phone.
        return new Result(-1, Collections.emptyList());
      }
      List<String> out = new ArrayList<>();
      try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
        for (String command : commands) {
          in.write(command);
          in.write('\n');
        }
        in.write("exit\n");
      } catch (IOException e) {
        // The shell ended (was refused) before it read the commands: its exit code tells.
      }
      try (BufferedReader reader = new BufferedReader(
          new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          out.add(line);
        }
        return new Result(process.waitFor(), out);
      } catch (IOException e) {
        process.destroy();
        return new Result(-1, out);
      } catch (InterruptedException e) {
        process.destroy();
        Thread.currentThread().interrupt();
        return new Result(-1, out);
      }
    }
  }

  /** How a job ended: the shell's exit code and its output lines. */
  public static final class Result {
    private final int code;
    private final List<String> out;

    Result(int code, List<String> out) {
      this.code = code;
      this.out = out;
    }

    @Override
    public String toString() {
      return "exit " + code + ": " + String.join("\n", out);
    }

    /** Whether the shell ran every command and ended with exit code 0. */
    public boolean isSuccess() {
      return code == 0;
    }
  }
}
