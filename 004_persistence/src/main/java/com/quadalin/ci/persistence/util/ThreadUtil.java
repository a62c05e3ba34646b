/*
 * Builds a text dump of all live threads' stacks: a "Thread <name>" line per thread, then one
 * tab-indented "at" line per frame.
 */
package com.quadalin.ci.persistence.util;

import java.util.Map;

public class ThreadUtil {

  public static String createThreadDump() {
    // This is a single snapshot, and threads appear in the map's own order.
    Map<Thread, StackTraceElement[]> allStackTraces = Thread
            .getAllStackTraces();
    StringBuilder b = new StringBuilder();
    b.append("Thread dump:").append("\n");
    for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
      Thread t = entry.getKey();
      b.append("Thread ").append(t.getName()).append("\n");
      StackTraceElement[] stackEls = entry.getValue();
      for (int i = 0; i < stackEls.length; i++) {
        b.append("\tat ").append(stackEls[i]).append("\n");
      }
    }
    return b.toString();
  }

}
