/*
 * Runnable that shows an error dialog with no parent window saying the given version of the title
 * was not found and asking for it to be installed. If orHigher is true, the message ends with or
 * higher.
 */
package hms.command;

import javax.swing.JOptionPane;

class InstallDirectoryPrompt implements Runnable {
    final HmsCommandClient client;
    private final String title;
    private final String version;
    private final boolean orHigher;

    InstallDirectoryPrompt(HmsCommandClient client, String title, String version, boolean orHigher) {
        this.client = client;
        this.title = title;
        this.version = version;
        this.orHigher = orHigher;
    }

    public void run() {
        String message = "Failed to find " + title + " version " + version + ". Please install this version" + (orHigher ? " or higher." : ".");
        JOptionPane.showMessageDialog(null, message, "Missing Version", JOptionPane.ERROR_MESSAGE);
    }
}
