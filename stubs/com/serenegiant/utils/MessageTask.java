// Stand-in for libcommon's MessageTask (not served by a registry): only its TaskBreak, which ends a task loop.
package com.serenegiant.utils;

/**
 * Holds only TaskBreak, unlike libcommon's MessageTask, which runs the request loop itself.
 */
public class MessageTask {
    public static class TaskBreak extends RuntimeException {}
}
