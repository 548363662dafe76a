// Stand-in for the Cocos2d-x engine's script side: keeps and logs each native message, in order.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each message is kept with the native that sent it and the thread it came on, as the native
 * library hands it over (its arguments as strings).
 */
public final class Cocos2dxEngine {
    public static final class Message {
        public final String method;
        public final String[] args;
        public final String thread;

        Message(String method, String[] args, String thread) {
            this.method = method;
            this.args = args;
            this.thread = thread;
        }

        @Override
        public String toString() {
            return method + Arrays.toString(args) + " on " + thread;
        }
    }

    private static final List<Message> sMessages = new ArrayList<>();

    private Cocos2dxEngine() {
    }

    // Called by the native library.
    static void receive(String method, String[] args) {
        Message message = new Message(method, args, Thread.currentThread().getName());
        synchronized (sMessages) {
            sMessages.add(message);
        }
        Log.i("Cocos2dxEngine", message.toString());
    }

    public static List<Message> getMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    public static void clear() {
        synchronized (sMessages) {
            sMessages.clear();
        }
    }
}
