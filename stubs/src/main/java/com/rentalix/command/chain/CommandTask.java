// Stand-in for the instrument-service SDK: a chain of hardware commands, some of them run only when a condition holds.
package com.rentalix.command.chain;

import com.rentalix.command.chain.provider.GlobalShareProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class CommandTask<T> {
    private final GlobalShareProvider provider;
    private final List<HardCommand<?>> commands;
    private final List<BooleanSupplier> conditions;
    private BooleanSupplier openCondition;

    public CommandTask(GlobalShareProvider provider) {
        this(provider, new ArrayList<>(), new ArrayList<>(), null);
    }

    private CommandTask(GlobalShareProvider provider, List<HardCommand<?>> commands, List<BooleanSupplier> conditions,
                        BooleanSupplier openCondition) {
        this.provider = provider;
        this.commands = commands;
        this.conditions = conditions;
        this.openCondition = openCondition;
    }

    public <R> CommandTask<R> pack(HardCommand<R> command) {
        commands.add(command);
        conditions.add(openCondition);
        return new CommandTask<>(provider, commands, conditions, openCondition);
    }

    /** The commands packed from here to ifClose run only when the condition holds at run time. */
    public CommandTask<T> ifWhen(BooleanSupplier condition) {
        openCondition = condition;
        return this;
    }

    public CommandTask<T> ifClose() {
        openCondition = null;
        return this;
    }

    /** Runs the commands in order; the result is that of the last command run. */
    @SuppressWarnings("unchecked")
    public T run() throws CommandException {
        ChainContext context = new ChainContext(provider);
        Object result = null;
        synchronized (provider) {
            for (int i = 0; i < commands.size(); i++) {
                BooleanSupplier condition = conditions.get(i);
                if (condition == null || condition.getAsBoolean()) {
                    result = commands.get(i).execute(context);
                }
            }
        }
        return (T) result;
    }
}
