/*
 * Runnable that openProjectDirectory queues through invokeLater to show an error dialog with the
 * given message and title and no parent window. Two seconds after showing it, the task brings the
 * dialog to the front again.
 */
package hms.command;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.WindowUtilities;

class MessageDialogTask implements Runnable {
    final CommandHandler handler;
    private final String message;
    private final String title;

    MessageDialogTask(CommandHandler handler, String message, String title) {
        this.handler = handler;
        this.message = message;
        this.title = title;
    }

    public void run() {
        JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(null, title);
        // Because the dialog is not modal, setVisible returns at once and the wait below runs
        // while the dialog stays open.
        dialog.setModal(false);
        dialog.setVisible(true);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }
        WindowUtilities.toFront(dialog);
    }
}
