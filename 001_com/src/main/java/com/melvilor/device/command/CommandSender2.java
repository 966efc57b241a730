/*
 * Sends a list of commands one after another on the receiver link, each waiting for the reply
 * that starts with its response text; an unanswered command is sent again until its tries run out
 * and then skipped. The listener hears each step and the end.
 */
package com.melvilor.device.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender2 {
    private static final CommandSender2 instance = new CommandSender2();
    private final Object lock = new Object();
    private CommandItem waiting = null;
    private String lastReply = null;

    public interface Listener {
        /** index of the finished item, its reply (null when it got none). */
        void onItemDone(int index, CommandItem item, String reply);

        void onFinished(int answered, int total);
    }

    public static CommandSender2 getInstance() {
        return instance;
    }

    /** Sends the list on a worker thread. */
    public void sendCommandList(final List<CommandItem> items, final Listener listener) {
        final List<CommandItem> copy = new ArrayList<>(items);
        Thread worker = new Thread(() -> run(copy, listener), "gnss-commands");
        worker.setDaemon(true);
        worker.start();
    }

    /** Sends the list and returns the number of items answered. */
    public int run(List<CommandItem> items, Listener listener) {
        int answered = 0;
        for (int i = 0; i < items.size(); i++) {
            CommandItem item = items.get(i);
            String reply = sendAndWait(item);
            if (reply != null) {
                answered++;
            }
            if (listener != null) {
                listener.onItemDone(i, item, reply);
            }
        }
        if (listener != null) {
            listener.onFinished(answered, items.size());
        }
        return answered;
    }

    private String sendAndWait(CommandItem item) {
        int tries = Math.max(1, item.retryCount);
        long waitMs = Math.max(1, item.timeout) * 1000L;
        for (int t = 0; t < tries; t++) {
            synchronized (lock) {
                waiting = item;
                lastReply = null;
            }
            if (!CommandSender.getInstance().sendCommand(item.command)) {
                break;
            }
            long end = System.currentTimeMillis() + waitMs;
            synchronized (lock) {
                while (lastReply == null && System.currentTimeMillis() < end) {
                    try {
                        lock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                waiting = null;
                if (lastReply != null) {
                    return lastReply;
                }
            }
        }
        return null;
    }

    /** A line from the receiver: it answers the waiting command when it starts with its response. */
    public void onReply(String line) {
        synchronized (lock) {
            if (waiting != null && line.startsWith(waiting.response)) {
                lastReply = line;
                lock.notifyAll();
            }
        }
    }
}
