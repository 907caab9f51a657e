/*
 * Tests how Connection builds xbus frames and checks replies, using a recording Link placed in its
 * private conn field, and how USBConnection reports a lost reply. Link answers every frame with
 * one fixed 64-byte reply, so each test can check both the bytes sent and how Connection decodes
 * or rejects the answer. The last two tests write a text file into user.home and point the
 * hid.device property at it before connecting or monitoring.
 */
package com.dalrivel.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The xbus frames that Connection builds, direct and bridged, its reply checks, and
 * USBConnection's handling of a reply that never comes.
 */
public class ConnectionTest
{
	/** Stands where the USB link would: records each frame and answers with a set reply. */
	static class Link extends USBConnection
	{
		byte[] sent;
		byte[] reply;
		boolean bridged;

		/**
		 * Reply values are cast to bytes and zero-padded to 64, so -7 is stored as 0xF9 and a
		 * short list leaves trailing zeros.
		 */
		Link(boolean bridged, int... reply) throws IOException
		{
			this.bridged = bridged;
			this.reply = new byte[64];
			for (int i = 0; i < reply.length; i++)
				this.reply[i] = (byte) reply[i];
		}

		@Override
		public byte[] readData(byte[] cmd)
		{
			sent = cmd;
			return reply;
		}

		@Override
		public boolean isBridged()
		{
			return bridged;
		}
	}

	/**
	 * Reflection sets Connection's private conn field to the Link, so frames reach the Link
	 * instead of a device; renaming that field breaks every test that uses this helper.
	 */
	static Connection over(Link link) throws Exception
	{
		Connection connection = new Connection();
		Field conn = Connection.class.getDeclaredField("conn");
		conn.setAccessible(true);
		conn.set(connection, link);
		return connection;
	}

	static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void readSendsChecksummedFrameAndParsesSignedWords() throws Exception
	{
		// Reply: length 6, words 40 and -5, checksum making bytes 1 to 5 sum to 0.
		Link link = new Link(false, 6, 0, 40, 0xFF, 0xFB, -(40 + 0xFF + 0xFB));
		// The reply words are 0x0028 = 40 and 0xFFFB = -5 as a signed 16-bit value, and the third
		// word is 0 from the zero padding; the checksum is 256·3 − (40+255+251) = 222.
		int[] words = over(link).xbusRead(10, 2);
		assertArrayEquals(new int[] { 40, -5, 0 }, words);
		// The frame is 7, then 1 where the write frame has 2, address 10 as bytes 0 and 10, count
		// 2, then 0xF3 so bytes 1 to 6 sum to 0 modulo 256 (1+10+2 = 13, 256 − 13 = 243).
		assertArrayEquals(bytes(7, 1, 0, 10, 0, 2, 0xF3, 0), Arrays.copyOf(link.sent, 8));
	}

	@Test
	public void writeSendsValueAndChecksRepliesOfBoth() throws Exception
	{
		// The reply echoes 300 as 0x01, 0x2C and closes with a checksum that brings bytes 1 to 3
		// to zero.
		Link link = new Link(false, 4, 0x01, 0x2C, -(0x01 + 0x2C));
		assertTrue(over(link).xbusWrite(0x0102, 300));
		// Address 0x0102 goes out as 1, 2 and the value 300 as 1, 0x2C; the checksum is 256 − 50 =
		// 206.
		assertArrayEquals(bytes(7, 2, 1, 2, 1, 0x2C, -(2 + 1 + 2 + 1 + 0x2C), 0), Arrays.copyOf(link.sent, 8));

		// This is the same reply with a checksum of 0, so bytes 1 to 3 sum to 45, and both a write
		// and a read must throw.
		Connection broken = over(new Link(false, 4, 0x01, 0x2C, 0));
		for (Callable<?> exchange : List.<Callable<?>>of(() -> broken.xbusWrite(1, 300), () -> broken.xbusRead(1, 1)))
		{
			try
			{
				exchange.call();
				// AssertionError is an Error, not an Exception, so the catch below lets it through
				// and the test fails if the call returns.
				throw new AssertionError("a bad checksum must fail");
			}
			catch (Exception e)
			{
				assertEquals("Checksum error", e.getMessage());
			}
		}
	}

	@Test
	public void bridgedFrameIsWrappedWithTheChainOfFFPositions() throws Exception
	{
		// Address 0xFF gives checksum 0xFF too: the chain runs 5 -> 8 -> end.
		Link link = new Link(true, 4, 0, 7, -7);
		// The direct frame 7,1,0,0xFF,0,1,0xFF has 0xFF in its address byte and its checksum
		// (1+255+1 = 257, 512 − 257 = 255). The reply itself arrives unwrapped and gives the word
		// 7.
		assertEquals(7, over(link).xbusRead(0xFF, 1)[0]);
		// After 0x8A and a leading 0xFF, each 0xFF is replaced by the offset of the next one,
		// counted from that leading 0xFF. The pointer byte holds 5, which reaches the address
		// byte; that byte holds 8, which reaches the checksum byte; the checksum byte holds 0,
		// which ends the chain.
		assertArrayEquals(bytes(0x8A, 0xFF, 5, 7, 1, 0, 8, 0, 1, 0, 0), Arrays.copyOf(link.sent, 11));
	}

	@Test
	public void bridgeWithAWrongInitReplyDoesNotConnect() throws Exception
	{
		Path memory = Paths.get(System.getProperty("user.home"), "bridge.txt");
		Files.createDirectories(memory.getParent());
		Files.write(memory, List.of("pid 0xF880"));
		System.setProperty("hid.device", memory.toString());
		try
		{
			// The file gives the pid 0xF880, which the next test expects to be bridged, and the
			// Link answers 1, 0x2F. connect must then throw a ConnectionException whose message
			// mentions bridged.
			new Link(false, 1, 0x2F).connect(0xF880);
			throw new AssertionError("a wrong bridge reply must fail");
		}
		catch (ConnectionException e)
		{
			assertTrue(e.getMessage().contains("bridged"));
		}
	}

	@Test
	public void lostReplyDisconnectsAndReportsDirectErrorsOnly() throws Exception
	{
		Path memory = Paths.get(System.getProperty("user.home"), "link.txt");
		for (String pid : List.of("0xF981", "0xF880"))
		{
			Files.createDirectories(memory.getParent());
			Files.write(memory, List.of("pid " + pid, "0 1"));
			System.setProperty("hid.device", memory.toString());
			USBConnection usb = new USBConnection();
			List<String> seen = new CopyOnWriteArrayList<String>();
			usb.addPropertyChangeListener(e -> seen.add(e.getPropertyName() + "=" + e.getNewValue()));
			usb.monitorConnection();
			// The loop polls up to 50 times at 100 ms, about five seconds. If connect=true never
			// arrives, the isBridged and PID checks below fail instead.
			for (int i = 0; i < 50 && !seen.contains("connect=true"); i++)
				Thread.sleep(100);
			usb.stopMonitor();
			assertEquals(pid.equals("0xF880"), usb.isBridged());
			assertTrue(seen.contains("PID=" + Integer.decode(pid)));
			// The list is emptied here, so the checks after the read see only the events that the
			// failed exchange fires.
			seen.clear();
			try
			{
				// A frame whose checksum fails gets no reply.
				usb.readData(bytes(7, 1, 0, 0, 0, 1, 0x55, 0));
				throw new AssertionError("no reply must fail");
			}
			catch (ConnectionException e)
			{
				assertTrue(e.getMessage().contains("no reply"));
			}
			assertTrue(seen.contains("connect=false"));
			// Both pids must report connect=false, but an error event must appear only for the
			// direct pid 0xF981.
			assertEquals(!usb.isBridged(), seen.stream().anyMatch(s -> s.startsWith("error=")));
		}
	}
}
