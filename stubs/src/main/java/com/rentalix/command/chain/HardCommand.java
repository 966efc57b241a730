// Stand-in for the instrument-service SDK: one command of a hardware command chain.
package com.rentalix.command.chain;

public abstract class HardCommand<T> {
    /** Runs against the instrument, reading and leaving readings in the chain's context. */
    public abstract T execute(ChainContext context) throws CommandException;
}
