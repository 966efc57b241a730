package com.melvilor.device.command;

import java.util.ArrayList;

/** Command set of receivers configured by mask and PPP commands; models give the commands. */
public class BaseConfigCommand extends CommandManager {
    /** After it connects the receiver is asked for its version log (#VERSIONA), which the Unicore driver reads. */
    @Override
    public ArrayList<CommandItem> sendCommands() {
        ArrayList<CommandItem> items = new ArrayList<>();
        CommandItem item = new CommandItem();
        item.command = "VERSIONA";
        item.response = "#VERSIONA";
        items.add(item);
        return items;
    }
}
