/*
 * Sends a list of settings commands one after another on the receiver link. Each waits for the
 * reply that holds its response text; an unanswered command is sent again until its tries run
 * out, then skipped and posted as a ConfigParamEvent of TYPE_TIMEOUT. The answers themselves reach
 * the screens from the link (CommandSender).
 */
package com.melvilor.device.command;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import lib.gnss.event.ConfigParamEvent;

public class CommandSender2 {
    private static final CommandSender2 instance = new CommandSender2();
    private final Object lock = new Object();
    private final List<CommandItem> pending = new ArrayList<>();
    private CommandItem waiting = null;
    private String lastReply = null;
    private Thread worker = null;
    private boolean failed = false;

    public static CommandSender2 getInstance() {
        return instance;
    }

    /** Queues the commands and starts sending them on a worker thread. */
    public void sendCommands(List<CommandItem> items) {
        synchronized (lock) {
            pending.addAll(items);
            start();
        }
    }

    /** The commands the next start sends (a waiting screen starts them: CommandSendActivity). */
    public void setCommands(List<CommandItem> items) {
        synchronized (lock) {
            pending.clear();
            pending.addAll(items);
        }
    }

    /** Sends the queued commands on a worker thread, unless one already runs. */
    public void start() {
        synchronized (lock) {
            if (worker != null && worker.isAlive()) {
                return;
            }
            failed = false;
            worker = new Thread(this::run, "gnss-commands");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** True while commands are queued or one waits for its reply. */
    public boolean isBusy() {
        synchronized (lock) {
            return !pending.isEmpty() || waiting != null || (worker != null && worker.isAlive());
        }
    }

    /** True when a command of the last batch went unanswered. */
    public boolean hasFailed() {
        return failed;
    }

    private void run() {
        while (true) {
            CommandItem item;
            synchronized (lock) {
                if (pending.isEmpty()) {
                    if (worker == Thread.currentThread()) {
                        worker = null;
                    }
                    return;
                }
                item = pending.remove(0);
            }
            if (sendAndWait(item) == null) {
                failed = true;
                EventBus.getDefault().post(new ConfigParamEvent(ConfigParamEvent.TYPE_TIMEOUT, item.command));
            }
        }
    }

    private String sendAndWait(CommandItem item) {
        int tries = Math.max(1, item.retryCount);
        long waitMs = Math.max(1, item.timeout) * 1000L;
        try {
            for (int t = 0; t < tries; t++) {
                synchronized (lock) {
                    waiting = item;
                    lastReply = null;
                }
                String text = item.command.endsWith("\n") ? item.command : item.command + "\r\n";
                if (!CommandSender.getInstance().sendCommand(text)) {
                    return null;
                }
                long end = System.currentTimeMillis() + waitMs;
                synchronized (lock) {
                    while (lastReply == null && System.currentTimeMillis() < end) {
                        lock.wait(Math.max(1, end - System.currentTimeMillis()));
                    }
                    if (lastReply != null) {
                        return lastReply;
                    }
                }
            }
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            synchronized (lock) {
                waiting = null;
            }
        }
    }

    /** A line from the receiver: it answers the waiting command when it holds its response. */
    public void onReply(String line) {
        synchronized (lock) {
            if (waiting != null && line.contains(waiting.response)) {
                lastReply = line;
                lock.notifyAll();
            }
        }
    }
}
