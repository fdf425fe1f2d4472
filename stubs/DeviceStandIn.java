// Stand-in for the current transducer, a device that these machines lack. It is no rebuild of the
// device: it keeps 65536 holding registers, all 0 but for those that a seed file sets, and answers
// Modbus RTU frames for one slave address on its standard input and output, so that socat can join
// it to a pseudo-terminal that the program opens as a serial port (device.sh does that):
//   socat pty,raw,echo=0,link=/dev/ttyUSB0 EXEC:"java stubs/DeviceStandIn.java stubs/board.seed"
// Arguments: the seed file, then the slave address (1 when left out).
// It answers function 3 (read holding registers), 6 (write single register) and 16 (write multiple
// registers) with the standard replies and CRC, ignores frames with another address or a bad CRC,
// and logs each request to standard error.
// Seed file: one register=value a line, register decimal or 0x hex. An integer value fills one
// register; a value with a decimal point is a float stored low word first in register and
// register+1.
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class DeviceStandIn {

	static final int[] regs = new int[65536];

	public static void main(String[] args) throws IOException {
		if (args.length > 0)
			seed(Path.of(args[0]));
		int addr = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		System.err.printf("stand-in ready: slave %d%n", addr);
		InputStream in = System.in;
		OutputStream out = new FileOutputStream(FileDescriptor.out);
		byte[] buf = new byte[4096];
		int len = 0;
		int n;
		while ((n = in.read(buf, len, buf.length - len)) > 0) {
			len += n;
			// Frames are taken from the front of the buffer; a byte that starts no frame with a
			// good CRC is dropped, so the stream falls back into step.
			int size;
			while ((size = frameSize(buf, len)) > 0 && size <= len) {
				if (size < 8 || crc(buf, size - 2) != ((buf[size - 2] & 0xff) | (buf[size - 1] & 0xff) << 8))
					size = 1;
				else if ((buf[0] & 0xff) == addr) {
					out.write(answer(buf, size));
					out.flush();
				}
				System.arraycopy(buf, size, buf, 0, len - size);
				len -= size;
			}
			if (len == buf.length)
				len = 0;
		}
	}

	/** The length of the frame at the front, 0 while too few bytes are there to tell it. */
	static int frameSize(byte[] b, int len) {
		if (len < 2)
			return 0;
		int fn = b[1] & 0xff;
		if (fn == 3 || fn == 6)
			return 8;
		if (fn == 16)
			return len < 7 ? 0 : 9 + (b[6] & 0xff);
		return 1;
	}

	static byte[] answer(byte[] b, int size) {
		int fn = b[1] & 0xff;
		int reg = word(b, 2);
		int count = word(b, 4);
		byte[] reply;
		if (fn == 3) {
			System.err.printf("read 3 reg 0x%04X count %d%n", reg, count);
			reply = new byte[5 + 2 * count];
			reply[2] = (byte) (2 * count);
			for (int i = 0; i < count; i++) {
				int v = regs[(reg + i) & 0xffff];
				reply[3 + 2 * i] = (byte) (v >> 8);
				reply[4 + 2 * i] = (byte) v;
			}
		} else if (fn == 6) {
			System.err.printf("write 6 reg 0x%04X value %d%n", reg, count);
			regs[reg] = count;
			reply = new byte[8];
			System.arraycopy(b, 2, reply, 2, 4);
		} else {
			StringBuilder values = new StringBuilder();
			for (int i = 0; i < (b[6] & 0xff) / 2; i++) {
				regs[(reg + i) & 0xffff] = word(b, 7 + 2 * i);
				values.append(' ').append(word(b, 7 + 2 * i));
			}
			System.err.printf("write 16 reg 0x%04X values%s%n", reg, values);
			reply = new byte[8];
			System.arraycopy(b, 2, reply, 2, 4);
		}
		reply[0] = b[0];
		reply[1] = b[1];
		int c = crc(reply, reply.length - 2);
		reply[reply.length - 2] = (byte) c;
		reply[reply.length - 1] = (byte) (c >> 8);
		return reply;
	}

	static int word(byte[] b, int i) {
		return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
	}

	/** Modbus CRC-16 of the first len bytes: polynomial 0xA001 reflected, start 0xFFFF. */
	static int crc(byte[] b, int len) {
		int c = 0xffff;
		for (int i = 0; i < len; i++) {
			c ^= b[i] & 0xff;
			for (int j = 0; j < 8; j++)
				c = (c & 1) != 0 ? (c >>> 1) ^ 0xa001 : c >>> 1;
		}
		return c;
	}

	static void seed(Path file) throws IOException {
		for (String line : Files.readAllLines(file)) {
			line = line.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] kv = line.split("=");
			int reg = Integer.decode(kv[0].trim());
			String value = kv[1].trim();
			if (value.contains(".")) {
				int bits = Float.floatToIntBits(Float.parseFloat(value));
				regs[reg] = bits & 0xffff;
				regs[reg + 1] = bits >>> 16;
			} else
				regs[reg] = Integer.decode(value) & 0xffff;
		}
	}
}
