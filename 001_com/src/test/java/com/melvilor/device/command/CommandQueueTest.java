package com.melvilor.device.command;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one-at-a-time command queue: resends, time-outs, NAK and the order of new items. */
public class CommandQueueTest {
    /** Sends like the instrument session does: the item's own text is what its reply must match. */
    static class RecordingQueue extends CommandQueue {
        final List<String> sent = new ArrayList<>();
        final List<String> states = new ArrayList<>();

        RecordingQueue() {
            setListener((state, desc) -> states.add(state.name()));
        }

        @Override
        protected void transmit(CommandItem item) {
            expectedReply = item.command;
            sent.add(item.command);
        }
    }

    static CommandItem item(String command, int retries, int resendInterval) {
        CommandItem item = new CommandItem();
        item.command = command;
        item.retryCount = retries;
        item.resendInterval = resendInterval;
        return item;
    }

    @Test
    public void unansweredItemIsResentThenTimesOutAndTheQueueMovesOn() {
        RecordingQueue queue = new RecordingQueue();
        queue.reset();
        queue.enqueue(Arrays.asList(item("A", 2, 1), item("B", 0, 0)));

        queue.checkRetry();                 // sends A
        queue.lastSendTime = 0;             // more than a second has passed
        queue.checkRetry();                 // tries left 1: resent
        queue.checkRetry();                 // tries left 0: not resent
        queue.checkRetry();                 // tries left -1
        queue.checkRetry();                 // timed out: B is sent
        queue.checkRetry();                 // B: tries left -1
        queue.checkRetry();                 // B timed out: queue finished

        assertEquals(Arrays.asList("A", "A", "B"), queue.sent);
        assertEquals(Arrays.asList("STATE_SEND_ITEM_START", "STATE_SEND_ITEM_START", "STATE_SEND_ITEM_TIMEOUT",
                "STATE_SEND_ITEM_END", "STATE_SEND_ITEM_START", "STATE_SEND_ITEM_TIMEOUT", "STATE_SEND_ITEM_END",
                "STATE_SEND_FINISH"), queue.states);
        assertEquals(0, queue.getPendingCount());
    }

    @Test
    public void nakMovesOnAtOnce() {
        RecordingQueue queue = new RecordingQueue();
        queue.reset();
        CommandItem first = item("A", 5, 0);
        queue.enqueue(Arrays.asList(first, item("B", 5, 0)));
        queue.checkRetry();
        first.response = "NAK";
        queue.checkRetry();
        assertEquals(Arrays.asList("A", "B"), queue.sent);
    }

    @Test
    public void newItemsGoAheadOfWaitingOnesButBehindTheOneInFlight() {
        RecordingQueue queue = new RecordingQueue();
        queue.reset();
        queue.replaceItems(Arrays.asList(item("A", 1, 0), item("B", 1, 0)));
        queue.enqueue(Arrays.asList(item("C", 1, 0)));
        List<String> order = new ArrayList<>();
        for (CommandItem pending : queue.pendingItems) {
            order.add(pending.command);
        }
        assertEquals(Arrays.asList("A", "C", "B"), order);
    }
}
