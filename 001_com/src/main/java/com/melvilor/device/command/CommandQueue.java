/*
 * Runs a list of device commands one at a time and reports progress to a StateListener. enqueue or
 * replaceItems fill pendingItems. startSending marks the queue active, and a periodic checkRetry
 * call sends the head through the subclass's transmit, resends it on a schedule and advances on
 * timeout or NAK. The head stays in pendingItems until matchHead finds expectedReply equal to its
 * command, so advanceQueue only moves on after that match.
 */
package com.melvilor.device.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandQueue {

    /**
     * Static, so every queue instance shares one monitor for its list operations.
     */
    protected static final Object lock = new Object();

    /**
     * Index 0 is the item in flight; it stays there until its reply matches.
     */
    protected List<CommandItem> pendingItems = new ArrayList<CommandItem>();

    protected boolean active = false;

    /**
     * reset and startSending set this to null, which checkRetry treats as a signal to send the
     * head next.
     */
    protected CommandItem currentItem = new CommandItem();

    protected StateListener listener = null;

    /**
     * Time of the last transmit, used both for the 300 ms gap in send and for the 1000 ms gap
     * before a resend.
     */
    long lastSendTime = 0;

    /**
     * Cleared on every send; matchHead compares it with the head's command text.
     */
    protected String expectedReply = "";

    /**
     * Returns false on null without touching currentItem; otherwise records the item as current
     * and notifies START before transmitting.
     */
    protected boolean send(CommandItem pItem) {
        expectedReply = "";
        if (pItem == null) {
            return false;
        }
        currentItem = pItem;

        if (listener != null) {
            listener.onStateChanged(SendState.STATE_SEND_ITEM_START, currentItem.description);
        }

        // run() is called directly, so the Runnable executes on the calling thread, and send
        // blocks for any throttle delay before transmit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // If the last send was 100 ms ago, the thread sleeps 200 ms, so sends are at least
                // 300 ms apart.
                if (currentTime - lastSendTime < 300) {
                    // Limit send frequency
                    try {
                        Thread.sleep(lastSendTime + 300 - System.currentTimeMillis());
                    } catch (Exception e) {

                    }
                }
                lastSendTime = System.currentTimeMillis();

                transmit(currentItem);
            }
        }).run();

        return true;
    }

    /**
     * Returns true only when a next item was sent. It returns false both when the head did not
     * match and when the queue ran dry; in the second case the queue is reset and FINISH is
     * reported.
     */
    protected boolean advanceQueue() {
        // Pop the finished item
        if (!matchHead()) {
            return false;
        }

        if (listener != null) {
            listener.onStateChanged(SendState.STATE_SEND_ITEM_END, (currentItem != null) ? currentItem.description : "");
        }

        // Get the next waiting item
        CommandItem pItem = getHead();

        if (pItem == null) {
            reset();
            if (listener != null) {
                listener.onStateChanged(SendState.STATE_SEND_FINISH, "");
            }
            return false;
        }

        send(pItem);

        return true;
    }

    /**
     * Sends nothing itself: it sets active and clears currentItem, so the next checkRetry sends
     * the head. An empty queue is reset instead.
     */
    public boolean startSending() {
        CommandItem pItem = getHead();
        if (pItem == null) {
            reset();
            return false;
        }

        active = true;
        currentItem = null;
        return true;
    }

    /**
     * Clearing active and currentItem stops checkRetry until startSending runs again.
     */
    public boolean reset() {
        synchronized (lock) {
            pendingItems.clear();
        }
        active = false;
        currentItem = null;

        return true;
    }

    /**
     * With zero or one pending items the new ones are appended; with more they go to index 1,
     * ahead of older waiting items. Sending starts only when the list holds exactly the new items,
     * for example an empty queue given three. That size check runs outside the lock.
     */
    public void enqueue(List<CommandItem> pItems) {
        synchronized (lock) {
            // Position the new items after the head (insertPosition 1)
            if (pendingItems.size() > 1) {
                pendingItems.addAll(1, pItems);

            } else {
                pendingItems.addAll(pItems);
            }
        }

        // If the queue was empty (only these items), start sending
        if (pendingItems.size() == pItems.size()) {
            startSending();
        }
    }

    public StateListener getListener() {
        return listener;
    }

    protected abstract void transmit(CommandItem pItem);

    protected CommandItem getHead() {
        synchronized (lock) {

            // Take the head and don't remove it by now,
            // remove it only when the response matched with the request.
            return (pendingItems.size() > 0) ? pendingItems.get(0) : null;
        }
    }

    // Check timeout and retry
    public void checkRetry() {
        if (!active) {
            return;
        }

        // If no current item, try start sending
        if (currentItem == null) {
            // First poll after startSending: a null head makes send return false with nothing
            // sent.
            send(getHead());
            return;
        }

        try {
            // Each poll decrements retryCount. With 9 and resendInterval 3, the count runs 8, 7, 6
            // (resend), 5, 4, 3 (resend), 2, 1, 0, -1, and the next poll reports a timeout.
            if (currentItem.retryCount < 0) {
                // time out
                if (listener != null) {
                    listener.onStateChanged(SendState.STATE_SEND_ITEM_TIMEOUT, "");
                }

                advanceQueue();
            } else if (currentItem.response.equalsIgnoreCase("NAK")) {
                advanceQueue();
            } else {
                --currentItem.retryCount;

                // Resends only when the interval is positive, retries remain, the count is a
                // multiple of the interval (3 when the interval exceeds 1000), and more than a
                // second has passed since the last send.
                if (currentItem.resendInterval > 0 &&
                        (currentItem.retryCount > 0) &&
                        ((currentItem.retryCount % ((currentItem.resendInterval > 0 && currentItem.resendInterval <= 1000) ? currentItem.resendInterval : 3)) == 0) &&
                        (System.currentTimeMillis() - lastSendTime > 1000)) {

                    // Resend the current item
                    send(currentItem);
                }
            }
        } catch (Exception err) {
        }
    }

    protected boolean matchHead() {
        // Holding the lock keeps the comparison and the removal together against concurrent
        // enqueue or replace.
        synchronized (lock) {
            // Compare the response with the first in the pending list
            if (pendingItems.size() > 0 && expectedReply.equals(pendingItems.get(0).command)) {
                pendingItems.remove(0);
                return true;
            } else {
                return false;
            }
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    // Replace the entire list
    public void replaceItems(List<CommandItem> pItems) {
        // Leaves active and currentItem as they are and does not start sending.
        synchronized (lock) {
            pendingItems.clear();
            pendingItems.addAll(pItems);
        }
    }

    // Get the current count
    public int getPendingCount() {
        // Reads the size without taking the lock.
        return pendingItems != null ? pendingItems.size() : 0;
    }

    public interface StateListener {
        void onStateChanged(SendState state, String itemDesc);
    }

    public enum SendState {
        STATE_SEND_ITEM_START,
        STATE_SEND_ITEM_END,
        STATE_SEND_ITEM_TIMEOUT,
        STATE_SEND_FINISH,
        STATE_SEND_STOP
    }
}
