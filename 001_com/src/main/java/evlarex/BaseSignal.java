/*
 * Holds an executor that its users create on first need.
 */
package evlarex;

import java.util.concurrent.ExecutorService;

public abstract class BaseSignal {
    public volatile ExecutorService executor;
}
