/*
 * Tests the downloads window against a local order server run as a separate Java process on a free
 * port. Before each test the server starts and offers two order files from a temporary folder, and
 * an empty downloads folder is made under target. Each test starts the program with the account id
 * and that folder through the harness, then sets the password on the live settings. It drives
 * showDownloads or downloadFile on the event thread and checks the downloads table, the files
 * written and the error dialogs. The pyo.serverUrl property points the program at the server,
 * which stopServer destroys after each test.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New Downloads against the order server's stand-in, started from stubs/ as the README says.
 */
public class DownloadTest extends PyoHarness {

    /**
     * The folder whose files the server offers; JUnit deletes it after each test, so every test
     * starts with the same two orders.
     */
    @Rule
    public TemporaryFolder orders = new TemporaryFolder();

    private Process server;
    /**
     * Tests count the entries of this folder, so it is made new and empty for each test rather
     * than reused.
     */
    private File downloads;

    @Before
    public void startServer() throws Exception {
        // The five bytes are compared byte for byte with the downloaded copy, and the table splits
        // this name at the underscore into its subject and order id columns.
        Files.write(orders.newFile("Smith & Jones_1001.jpg").toPath(), new byte[] { 1, 2, 3, 4, 5 });
        // 3000 zero bytes, a second order whose content is never checked.
        Files.write(orders.newFile("Brown_1002.png").toPath(), new byte[3000]);
        int port;
        // Port 0 makes the system pick a free port; the socket closes at the end of the block so
        // the server process can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server's source file with the java launcher of the running JVM, passing port,
        // account id, password and the folder to serve; merging stderr into stdout means a startup
        // error becomes the first line read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/OrderServer.java",
                String.valueOf(port), "acct", "secret", orders.getRoot().getPath()).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so no request is sent before it listens;
        // the assertion shows that line if it is not the ready message.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line.startsWith("Order server listening"));
        System.setProperty("pyo.serverUrl", "http://127.0.0.1:" + port + "/printer/printer.php");
        // in the working directory's file system, where the program's temp folder is
        downloads = Files.createTempDirectory(new File("target").toPath(), "downloads").toFile();
    }

    @After
    public void stopServer() {
        // Kills the server so the next test can start its own on a new port.
        server.destroy();
    }

    private Pyo start(String password) throws Exception {
        ProgramSettings settings = quietSettings();
        settings.setAccountId("acct");
        settings.setFilePath(downloads.getPath());
        // The harness writes these settings to settings.dat and then starts a fresh Pyo that reads
        // them back.
        Pyo pyo = start(settings, new PrinterSettings());
        // entered in Edit > Settings, since settings.dat does not keep it
        ((ProgramSettings) get(pyo, "settings")).setPassword(password);
        return pyo;
    }

    @Test
    public void listsDownloadsAndMarksTheSelectedFiles() throws Exception {
        Pyo pyo = start("secret");
        later(pyo, "showDownloads");
        java.awt.Dialog dialog = awaitDialog("Files Available to Download");
        JTable table = get(pyo, "downloadsTable");
        // Row 0 holds the 1002 order and row 1 the 1001 order, the reverse of the order in which
        // the files were written.
        assertEquals(2, table.getRowCount());
        assertEquals("Brown", table.getValueAt(0, 1));
        assertEquals("Smith & Jones", table.getValueAt(1, 1));
        assertEquals("1001", table.getValueAt(1, 2));
        // 5 bytes / 1048576 = 0.0000048 MB, which rounds to 0.00 with two decimals.
        assertEquals("0.00 MB", table.getValueAt(1, 3));
        // Column 0 holds an ImageIcon whose description names its image, so the file name tells
        // the state of the row.
        assertTrue(icon(table, 1).endsWith("new.png"));

        // Selecting and clicking run on the event thread; the files arrive later, so the loop
        // below waits for them.
        SwingUtilities.invokeAndWait(() -> {
            table.selectAll();
            find(dialog, "Download Selected Files").doClick();
        });
        // The saved name adds the row's column 4 value between the order id and the extension.
        File saved = new File(downloads, "Smith & Jones_1001_" + table.getValueAt(1, 4) + ".jpg");
        // Polls up to 100 times at 100 ms, about 10 seconds, until both rows show the downloaded
        // icon.
        for (int i = 0; i < 100 && !(icon(table, 0).endsWith("downloaded.png") && icon(table, 1).endsWith("downloaded.png")); i++)
            Thread.sleep(100);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Files.readAllBytes(saved.toPath()));
        // Exactly two entries: both downloads and no leftover partial or extra file.
        assertEquals(2, downloads.list().length);
        close(dialog);

        // Opening the list again builds a new table and stores it in the field, so it is read
        // again; the icons must now come from what was saved, not from the first table.
        later(pyo, "showDownloads");
        close(awaitDialog("Files Available to Download"));
        JTable again = get(pyo, "downloadsTable");
        assertTrue(icon(again, 0).endsWith("downloaded.png"));
        assertTrue(icon(again, 1).endsWith("downloaded.png"));
        // Column 6 gets a value once a file has been downloaded; it is empty for the rows that
        // showed new.png.
        assertTrue(!again.getValueAt(1, 6).toString().isEmpty());
    }

    @Test
    public void wrongPasswordListsNothing() throws Exception {
        Pyo pyo = start("wrong");
        later(pyo, "showDownloads");
        close(awaitDialog("Error Connecting"));
        // With the password rejected, the table field is never assigned and stays null.
        assertEquals(null, get(pyo, "downloadsTable"));
    }

    @Test
    public void aFailedDownloadLeavesTheDownloadFolderAsItWas() throws Exception {
        Pyo pyo = start("secret");
        // A server that sends 10 of the 1000 bytes it announces, then hangs up.
        try (ServerSocket cutOff = new ServerSocket(0)) {
            // Serves one connection only, enough for the single request below.
            new Thread(() -> {
                try (Socket socket = cutOff.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line that ends them before
                    // answering.
                    while (!request.readLine().isEmpty())
                        ;
                    // Announces 1000 bytes but sends 10; the socket then closes at the end of the
                    // try, so the reader meets end of stream early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes("US-ASCII"));
                } catch (Exception e) {
                    // This runs on the helper thread, so the exception goes to that thread's
                    // handler and does not fail the test by itself.
                    throw new IllegalStateException(e);
                }
            }).start();
            String url = "http://127.0.0.1:" + cutOff.getLocalPort() + "/files/2.png";
            // downloadFile takes the URL, subject, order id and file id, and returns false when
            // the download fails.
            assertEquals(false, call(pyo, "downloadFile", url, "Brown", "1002", "2"));
        }
        // Nothing written for the cut-off download: the folder is still empty.
        assertEquals(0, downloads.list().length);

        // No server: an earlier download of the file is kept.
        File earlier = new File(downloads, "Brown_1002_2.png");
        Files.write(earlier.toPath(), new byte[] { 7 });
        // The port is freed at the end of the block, so connecting to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Run with later because the error dialog is modal and would block call.
        later(pyo, "downloadFile", "http://127.0.0.1:" + closedPort + "/files/2.png", "Brown", "1002", "2");
        close(awaitDialog("Error downloading file."));
        // An empty task waits until the event queue has passed the return of downloadFile, so the
        // check below comes after the method has finished.
        SwingUtilities.invokeAndWait(() -> { });
        // The one-byte file written earlier is still there, unchanged.
        assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(earlier.toPath()));
    }

    private static String icon(JTable table, int row) {
        return ((ImageIcon) table.getValueAt(row, 0)).getDescription();
    }
}
