/*
 * Checks the Modbus layer of FacileApp in two ways. It packs floats into two 16-bit registers, low
 * word first. It also plays a device over a socat pseudo-terminal pair to check the exact request
 * frames of functions 3, 6 and 16, and which replies a read accepts.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Modbus rules under the device jobs: request frames, the reply check, float words. */
class ModbusTest {

	@TempDir
	Path dir;

	@Test
	void floatsTakeTwoRegistersLowWordFirst() {
		FacileApp f = new FacileApp();
		int[] words = new int[3];
		// 2.5f has the bits 0x40200000, so index 1 gets the low word 0x0000 and index 2 gets the
		// high word 0x4020, while index 0 stays 0.
		f.float_to_modbus_lsw(words, 1, 2.5f);
		assertArrayEquals(new int[] { 0, 0x0000, 0x4020 }, words);
		assertEquals(2.5f, f.modbus_lsw_to_float(words, 1));
		f.float_to_modbus_lsw(words, 0, -1.1f);
		assertArrayEquals(new int[] { 0xCCCD, 0xBF8C }, new int[] { words[0], words[1] });
		assertEquals(-1.1f, f.modbus_lsw_to_float(words, 0));
	}

	static byte[] hex(String s) {
		return HexFormat.ofDelimiter(" ").parseHex(s);
	}

	/** The test plays the device on the far end of a pseudo-terminal pair. */
	@Test
	void requestsCarryTheirCrcAndOnlyAReplyWithAGoodCrcAndAddressAndNoExceptionCounts() throws Exception {
		assumeTrue(Files.isWritable(Path.of("/dev")), "a port link under /dev needs root");
		String link = "/dev/ttyUSB96";
		File peer = dir.resolve("peer").toFile();
		// socat joins two raw pseudo-terminals: the program opens link as its serial port, and the
		// test reads and writes the other end through peer.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + peer).start();
		ExecutorService program = Executors.newSingleThreadExecutor();
		FacileApp f = new FacileApp();
		try {
			Gui.waitFor(() -> new File(link).exists() && peer.exists());
			f.comName = link;
			f.modbusAddr = 1;
			f.comBaud = 3;
			f.comParity = 0;
			f.modbus_open();
			try (RandomAccessFile device = new RandomAccessFile(peer, "rw")) {
				// The read blocks until a reply comes, so it runs on the executor while this
				// thread answers as the device.
				Callable<int[]> read = () -> f.modbus_read_holding_register(0, 2);
				// Only the first reply is whole and right. The others carry a changed CRC byte,
				// another slave address, or an exception reply (function 0x83, code 2), and each
				// must make the read return null.
				for (String reply : new String[] { "01 03 04 00 0F 01 7B 8B 83", "01 03 04 00 0F 01 7B 8B 84", "02 03 04 00 0F 01 7B B8 83", "01 83 02 C0 F1" }) {
					Future<int[]> answer = program.submit(read);
					byte[] request = new byte[8];
					device.readFully(request);
					// Slave 1, function 3, start register 0, count 2, then the CRC with its low
					// byte first.
					assertArrayEquals(hex("01 03 00 00 00 02 C4 0B"), request);
					device.write(hex(reply));
					if (reply.startsWith("01 03 04 00 0F 01 7B 8B 83"))
						assertArrayEquals(new int[] { 0x0F, 0x017B }, answer.get());
					else
						assertNull(answer.get(), reply);
				}

				Future<byte[]> single = program.submit(() -> f.modbus_write_single_register(0x0147, 0xC1C0));
				byte[] request = new byte[8];
				device.readFully(request);
				assertArrayEquals(hex("01 06 01 47 C1 C0 69 E3"), request);
				// A write-single reply echoes the request, so the request is sent back unchanged.
				device.write(request);
				assertNotNull(single.get());

				Future<byte[]> multiple = program.submit(() -> f.modbus_write_multiple_register(0x0008, new int[] { 0x0000, 0x4020 }));
				request = new byte[13];
				device.readFully(request);
				assertArrayEquals(hex("01 10 00 08 00 02 04 00 00 40 20 C2 11"), request);
				device.write(hex("01 10 00 08 00 02 C0 0A"));
				assertNotNull(multiple.get());
			}
		} finally {
			f.modbus_close();
			program.shutdownNow();
			socat.destroy();
			socat.waitFor();
		}
	}
}
