/*
 * A process-wide command queue that appends CRLF to each item's command and hands it to the survey
 * controller's pending list. The queue advances only when onResponse receives text containing the
 * current item's expected response. In DEBUG connect mode, enqueue and replaceItems drop their input, so
 * nothing is ever queued. startSending pushes the head item as soon as the base class accepts the
 * start.
 */
package com.melvilor.device.tps.command;

import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandQueue;
import com.melvilor.device.command.ConnectType;

import java.util.List;

public class TpsCommandSession extends CommandQueue {

	private static TpsCommandSession instance = null;

	public static TpsCommandSession getInstance() {
		if (instance == null) {
			instance = new TpsCommandSession();
		}

		return instance;
	}

	@Override
	public boolean startSending() {
		if (super.startSending()) {
			send(getHead());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void enqueue(List<CommandItem> commandSendItemList) {
		if (TpsCommandSender.getInstance().getConnectType() == ConnectType.DEBUG) {
			return;
		}

		super.enqueue(commandSendItemList);
	}

	@Override
	public void replaceItems(List<CommandItem> commandSendItems) {
		if (TpsCommandSender.getInstance().getConnectType() == ConnectType.DEBUG) {
			return;
		}

		super.replaceItems(commandSendItems);
	}

	@Override
	protected void transmit(CommandItem item) {
		try {
			// expectedReply is set even for an empty command, but an empty command is never
			// queued, and any exception is dropped silently.
			expectedReply = item.command;
			if (expectedReply.length() > 0) {
				String command = item.command + "\r\n";

				TpsSurveyController.getInstance().queueCommand(command);
			}
		} catch (Exception e) {
		}
	}
	
	public void onResponse(String message) {
		if ( pendingItems == null || pendingItems.size() <= 0 || null == currentItem) {
			return;
		}
		// Matching is a substring test, so a reply that contains the expected response anywhere counts as a
		// match.
		if (!message.contains(currentItem.response)) {
			return;
		}

		advanceQueue();
	}
}
