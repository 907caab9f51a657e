/*
 * Sends register reads and writes to a device over a USBConnection that it creates, and passes the
 * monitor and listener calls through to it. xbusRead and xbusWrite build the same 8-byte frame:
 * command 7, an opcode, a big-endian address, a big-endian size or value, a checksum and a
 * trailing zero. When the link is bridged the frame is re-encoded. It then goes through readData,
 * and the reply is accepted only if its checksum comes out to zero.
 */
package com.dalrivel.connection;

import java.beans.PropertyChangeListener;
import java.io.IOException;

public class Connection
{
	private USBConnection conn;
	
	public Connection() throws ConnectionException, IOException
	{
		conn = new USBConnection();
	}	

	public void startMonitor() 
	{
		conn.monitorConnection();
	}

	public void addConnectionListener(PropertyChangeListener listener) 
	{
		conn.addPropertyChangeListener(listener);		
	}
	public int[] xbusRead(int address, int size) throws Exception
	{
		int i, pos;
		byte checkSum;
		int[] data = new int[size+1];
		byte[] writeByteArray = new byte[63];
		byte[] readByteArray;

		//Set Command
		writeByteArray[0] = (7);
		writeByteArray[1] = (1);

		//Set address
		writeByteArray[2] = (byte)((address >> 8) & 0xFF);
		writeByteArray[3] = (byte)(address & 0xFF);

		//Set Size
		writeByteArray[4] = (byte)((size >> 8) & 0xFF);
		writeByteArray[5] = (byte)(size & 0xFF);

		// The checksum makes bytes 1..6 sum to zero mod 256. For example, opcode 1, address 0x0010
		// and size 2 give 1+0+16+0+2=19, so byte 6 becomes -19, i.e. 0xED.
		writeByteArray[6] = (0);  //Init Checksum

		writeByteArray[7] = (0);  //Dummy CR

		for (i=1; i<=5; i++)
			writeByteArray[6] -= writeByteArray[i];

		// Bridged frames move the 8 bytes to positions 2..9, behind 0xFF and a link slot. Slot 1
		// then holds the index of the first 0xFF in 2..8, or 0 if there is none; each such 0xFF
		// holds the index of the next one, and the last holds 0. Finally 0x8A is put in front.
		if (conn.isBridged())
		{
			for (i=7; i>=0; i--)
				writeByteArray[i+2] = writeByteArray[i];

			writeByteArray[0] = (byte) 0xFF;
			writeByteArray[1] = 0;

			//COBS
			byte tmp = 2;
			byte cobs = 1;
			for (; tmp < 9; tmp++)
			{
				if (writeByteArray[tmp] == (byte) 0xFF)
				{
					writeByteArray[cobs] = tmp;
					cobs = tmp;
				}
			}
			writeByteArray[cobs] = 0;

			for (i=9; i>=0; i--)
				writeByteArray[i+1] = writeByteArray[i];

			writeByteArray[0] = (byte) 0x8A;
		}

		readByteArray = conn.readData(writeByteArray);

		checkSum = 0;

		// Reply byte 0 is a length, and bytes 1..length-1 must sum to zero. Words are read as
		// big-endian pairs from byte 1, stopping before the last byte, so a length of 6 yields two
		// words. The high byte is sign-extended, so 0xFF 0x10 gives -240.
		for (i=1; i<readByteArray[0]; i++)
			checkSum -= readByteArray[i];

		if (checkSum == 0)
		{
			for (i=0, pos=1; pos<readByteArray[0]-1; pos += 2)
			{
				data[i++] = ((readByteArray[pos]<<8) | (readByteArray[pos+1] & 0xFF));
			}
		}
		else throw new Exception("Checksum error");

		return data;
	}

	public boolean xbusWrite(int address, int data) throws Exception
	{
		int i;
		byte checkSum;
		System.out.println("Writing [" + data + "] to address: " + address);

		byte[] writeByteArray = new byte[64];
		byte[] readByteArray;

		//Set Command
		writeByteArray[0] = (7);
		writeByteArray[1] = (2);

		//Set address
		writeByteArray[2] = (byte)((address >> 8) & 0xFF);
		writeByteArray[3] = (byte)(address & 0xFF);

		//Set data
		writeByteArray[4] = (byte)((data >> 8) & 0xFF);
		writeByteArray[5] = (byte)(data & 0xFF);

		writeByteArray[6] = (0);  //Init Checksum

		writeByteArray[7] = (0);  //Dummy CR

		for (i=1; i<=5; i++)
			writeByteArray[6] -= writeByteArray[i];

		if (conn.isBridged())
		{
			for (i=7; i>=0; i--)
				writeByteArray[i+2] = writeByteArray[i];

			writeByteArray[0] = (byte) 0xFF;
			writeByteArray[1] = 0;

			//COBS
			byte tmp = 2;
			byte cobs = 1;
			for (; tmp < 9; tmp++)
			{
				if (writeByteArray[tmp] == (byte) 0xFF)
				{
					writeByteArray[cobs] = tmp;
					cobs = tmp;
				}
			}
			writeByteArray[cobs] = 0;

			for (i=9; i>=0; i--)
				writeByteArray[i+1] = writeByteArray[i];

			writeByteArray[0] = (byte) 0x8A;
		}

		readByteArray = conn.readData(writeByteArray);

		System.out.println("Data exchanged.");

		checkSum = 0;

		for (i=1; i<readByteArray[0]; i++)
			checkSum -= readByteArray[i];

		// Never returns false; a bad checksum throws instead.
		if (checkSum == 0)
			return true;
		else throw new Exception("Checksum error");
	}
	public void stopMonitor() {
		conn.stopMonitor();		
	}
}
