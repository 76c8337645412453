/*
 * Runnable that closeHms queues to shut the engine down, discarding any exception the shutdown
 * throws.
 */
package hms.command;

import hms.Hms;

class EngineShutdownTask implements Runnable {
    final CommandHandler handler;

    EngineShutdownTask(CommandHandler handler) {
        this.handler = handler;
    }

    public void run() {
        try {
            Hms.shutdownEngine();
        } catch (Exception e) {
        }
    }
}
