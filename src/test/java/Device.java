import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: the device stand-in of stubs/, started with stubs/device.sh behind a port link under
 * /dev, with the requests that it logs.
 */
class Device implements AutoCloseable {

	final String link;
	final Process socat;
	final List<String> log = new CopyOnWriteArrayList<>();

	/** Starts the stand-in on link with stubs/board.seed, and the seed lines given after it. */
	Device(String link, Path dir, String... seedLines) throws IOException {
		this.link = link;
		Path seed = dir.resolve("test.seed");
		Files.write(seed, Files.readAllLines(Path.of("stubs/board.seed")));
		Files.write(seed, List.of(seedLines), java.nio.file.StandardOpenOption.APPEND);
		socat = new ProcessBuilder("sh", "stubs/device.sh", link, seed.toString()).start();
		BufferedReader err = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = err.readLine()) != null;)
					log.add(line);
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		Gui.waitFor(() -> new File(link).exists() && log.stream().anyMatch(l -> l.startsWith("stand-in ready")));
	}

	boolean logged(String line) {
		return log.contains(line);
	}

	/** Stops (true) or resumes (false) the stand-in's process, as kill -STOP and kill -CONT do. */
	void pause(boolean stop) throws Exception {
		for (ProcessHandle p : (Iterable<ProcessHandle>) socat.descendants()::iterator)
			new ProcessBuilder("kill", stop ? "-STOP" : "-CONT", String.valueOf(p.pid())).start().waitFor();
	}

	@Override
	public void close() throws Exception {
		pause(false);
		socat.descendants().forEach(ProcessHandle::destroy);
		socat.destroy();
		socat.waitFor();
		Gui.waitFor(() -> !new File(link).exists());
	}
}
