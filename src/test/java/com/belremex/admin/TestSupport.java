package com.belremex.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.hibernate.SessionFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * What the tests share: the algo database, the Spring session factory, the JavaFX thread and
 * programs started in their own JVM.
 */
public final class TestSupport {

	private static FileSystemXmlApplicationContext context;

	private TestSupport() {
	}

	/** Runs each statement with its parameters on the given database of the local MariaDB. */
	public static void sql(String database, String statement, Object... params) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + database + "?useSSL=false", "root", "DB_PASSWORD");
				PreparedStatement ps = con.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
	}

	public static synchronized SessionFactory sessionFactory() {
		if (context == null) {
			context = new FileSystemXmlApplicationContext("conf/applicationContext.xml");
		}
		return (SessionFactory) context.getBean("mysessionFactory");
	}

	public static DataSource dataSource() {
		sessionFactory();
		return (DataSource) context.getBean("dataSource");
	}

	/** What the action prints to System.out. */
	public static String output(Callable<?> action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.call();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/** Starts a main class in a JVM of its own, in dir, with JavaFX on the module path. */
	public static Process java(File dir, List<String> options, String mainClass, String... args) throws Exception {
		List<String> classPath = new ArrayList<String>();
		List<String> modulePath = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			(entry.contains("org" + File.separator + "openjfx") ? modulePath : classPath).add(new File(entry).getAbsolutePath());
		}
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(options);
		command.add("--module-path");
		command.add(String.join(File.pathSeparator, modulePath));
		command.add("--add-modules");
		command.add("javafx.controls,javafx.fxml");
		command.add("-cp");
		command.add(String.join(File.pathSeparator, classPath));
		command.add(mainClass);
		for (String arg : args) {
			command.add(arg);
		}
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
	}

	public static void startFx() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
	}

	/** Runs the action on the JavaFX thread and waits for its result. */
	public static <T> T onFx(Callable<T> action) throws Exception {
		if (Platform.isFxApplicationThread()) {
			return action.call();
		}
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(action.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	public interface FxAction {
		void run() throws Exception;
	}

	/** Runs the action on the JavaFX thread without waiting, for actions that open a modal dialog. */
	public static void laterOnFx(FxAction action) {
		Platform.runLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(200);
		}
	}

	/** The nodes of the given type under root, in scene order. */
	public static <T extends Node> List<T> find(Parent root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Node node : root.getChildrenUnmodifiable()) {
			if (type.isInstance(node)) {
				found.add(type.cast(node));
			}
			if (node instanceof Parent) {
				found.addAll(find((Parent) node, type));
			}
		}
		return found;
	}

	public static Stage window(String title) throws Exception {
		return onFx(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && title.equals(((Stage) window).getTitle()) && window.isShowing()) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	/** Waits for the open dialog with the given title and presses its OK button. */
	public static void pressOk(String title) throws Exception {
		waitUntil("dialog " + title, () -> {
			try {
				return window(title) != null;
			} catch (Exception e) {
				return false;
			}
		});
		Stage dialog = window(title);
		onFx(() -> {
			((javafx.scene.control.Button) ((DialogPane) dialog.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
			return null;
		});
	}
}
