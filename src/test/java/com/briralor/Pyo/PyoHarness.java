package com.briralor.Pyo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Drives Pyo through its own private methods on the event thread, as its menus do. The program
 * keeps settings.dat in the working directory, so a settings file of the user's is put aside.
 */
public abstract class PyoHarness {

    private static final File SETTINGS = new File("settings.dat");
    private static final File USER_SETTINGS = new File("target/settings.dat.user");

    @BeforeClass
    public static void putUserSettingsAside() throws Exception {
        new File("target").mkdirs();
        if (SETTINGS.exists())
            Files.move(SETTINGS.toPath(), USER_SETTINGS.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @AfterClass
    public static void restoreUserSettings() throws Exception {
        SETTINGS.delete();
        if (USER_SETTINGS.exists())
            Files.move(USER_SETTINGS.toPath(), SETTINGS.toPath());
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    /** Saves the settings as Pyo does, then starts Pyo, which reads them back. */
    static Pyo start(ProgramSettings settings, PrinterSettings printerSettings) throws Exception {
        Pyo writer = new Pyo();
        set(writer, "settings", settings);
        set(writer, "printerSettings", printerSettings);
        call(writer, "saveSettings");
        Pyo pyo = new Pyo();
        call(pyo, "showGui");
        return pyo;
    }

    /** Settings that start the program without its welcome dialog. */
    static ProgramSettings quietSettings() {
        ProgramSettings settings = new ProgramSettings();
        settings.setShowStartupDialog(false);
        settings.setShowPrintInstructions(false);
        return settings;
    }

    /** Calls a method of target on the event thread and waits for it. */
    static Object call(Object target, String name, Object... args) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(method(target, name, args.length).invoke(target, args));
            } catch (InvocationTargetException e) {
                failure.set(e.getCause());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw new AssertionError(name + " failed", failure.get());
        return result.get();
    }

    /** Calls a method of target on the event thread without waiting, for one that opens a modal dialog. */
    static void later(Object target, String name, Object... args) {
        SwingUtilities.invokeLater(() -> {
            try {
                method(target, name, args.length).invoke(target, args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        Field field = Pyo.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = Pyo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Waits for a visible dialog with this title. */
    static Dialog awaitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle()))
                    return (Dialog) window;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /** Closes a dialog on the event thread, which returns the call that opened it. */
    static void close(Dialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /** Finds the button with this text in a container. */
    static JButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText()))
                return (JButton) component;
            if (component instanceof Container) {
                JButton found = find((Container) component, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static Method method(Object target, String name, int parameterCount) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalArgumentException("No method " + name);
    }
}
