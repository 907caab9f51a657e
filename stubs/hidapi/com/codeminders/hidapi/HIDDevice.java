/*
 * Stand-in for the hidapi library's HIDDevice: a simulated controller answering xbus frames.
 *
 * The controller's memory is the text file named by the system property hid.device, one
 * "address value" line per 16-bit word (decimal or 0x hex, # starts a comment). A line
 * "pid 0xF880" lists it as the bridging DataPod instead of the direct controller (0xF981).
 * A line holding comma-separated values is a stream: each read returns the first value and
 * removes it, until one is left. The file is read on every request and written back on every
 * change; deleting it unplugs the controller.
 */
package com.codeminders.hidapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HIDDevice
{
   static final int DIRECT = 0xF981;
   static final int BRIDGE = 0xF880;
   static final String BRIDGE_INIT = "C008240000220400D519";
   private static final Object LOCK = new Object();

   private final int productId;
   private byte[] reply = new byte[64];

   HIDDevice(int productId)
   {
      this.productId = productId;
   }

   public void enableBlocking() throws IOException
   {
   }

   public void disableBlocking() throws IOException
   {
   }

   public void close() throws IOException
   {
   }

   /**
    * Takes one report (report number first) and prepares this device's reply to it. A frame the
    * controller does not accept leaves the reply empty, as a time-out does.
    */
   public int write(byte[] data) throws IOException
   {
      reply = new byte[64];
      byte[] frame = Arrays.copyOfRange(data, 1, data.length);
      if (frame[0] == (byte) 0xD4)
      {
         String init = new String(frame, 1, BRIDGE_INIT.length(), StandardCharsets.US_ASCII);
         if (productId == BRIDGE && init.equals(BRIDGE_INIT))
         {
            reply[0] = 1;
            reply[1] = 0x2E;
         }
         return data.length;
      }
      if (frame[0] == (byte) 0x8A && productId == BRIDGE)
         frame = unwrap(frame);
      byte sum = 0;
      for (int i = 1; i <= 6; i++)
         sum += frame[i];
      if (frame[0] != 7 || sum != 0)
         return data.length;

      int address = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
      int argument = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
      int[] words;
      if (frame[1] == 1)
      {
         words = new int[argument];
         for (int i = 0; i < argument; i++)
            words[i] = readWord(address + i);
      }
      else if (frame[1] == 2)
      {
         writeWord(address, argument);
         words = new int[] { argument };
      }
      else
         return data.length;

      // Length, the words big-endian, then a checksum that makes bytes 1 to length-1 sum to 0.
      reply[0] = (byte) (2 * words.length + 2);
      byte check = 0;
      for (int i = 0; i < words.length; i++)
      {
         reply[1 + 2 * i] = (byte) (words[i] >> 8);
         reply[2 + 2 * i] = (byte) words[i];
         check -= reply[1 + 2 * i] + reply[2 + 2 * i];
      }
      reply[2 * words.length + 1] = check;
      return data.length;
   }

   /**
    * Undoes the bridge's wrapping: 0x8A, 0xFF, then the position of the first 0xFF of the frame,
    * each 0xFF of the frame replaced by the position of the next one and the last by 0.
    */
   private static byte[] unwrap(byte[] wrapped)
   {
      byte[] frame = Arrays.copyOfRange(wrapped, 3, 11);
      int position = wrapped[2];
      while (position >= 2 && position < 2 + frame.length)
      {
         int next = frame[position - 2];
         frame[position - 2] = (byte) 0xFF;
         position = next;
      }
      return frame;
   }

   public int readTimeout(byte[] buffer, int milliseconds)
   {
      if (reply[0] == 0)
         return 0;
      System.arraycopy(reply, 0, buffer, 0, Math.min(reply.length, buffer.length));
      return reply[0];
   }

   /**
    * The product id the controller is listed under, or null while its memory file is missing.
    */
   static Integer pluggedProductId() throws IOException
   {
      synchronized (LOCK)
      {
         List<String> lines = load();
         if (lines == null)
            return null;
         for (String line : lines)
         {
            String[] field = fields(line);
            if (field.length > 1 && field[0].equals("pid"))
               return Integer.decode(field[1]);
         }
         return DIRECT;
      }
   }

   private static int readWord(int address) throws IOException
   {
      synchronized (LOCK)
      {
         List<String> lines = memory();
         for (int i = 0; i < lines.size(); i++)
         {
            String[] field = fields(lines.get(i));
            if (isAddress(field, address))
            {
               String[] values = field[1].split(",");
               if (values.length > 1)
               {
                  lines.set(i, withValue(lines.get(i), field[1].substring(field[1].indexOf(',') + 1)));
                  save(lines);
               }
               return Integer.decode(values[0]) & 0xFFFF;
            }
         }
         return 0;
      }
   }

   private static void writeWord(int address, int value) throws IOException
   {
      synchronized (LOCK)
      {
         List<String> lines = memory();
         int i = 0;
         while (i < lines.size() && !isAddress(fields(lines.get(i)), address))
            i++;
         if (i < lines.size())
            lines.set(i, withValue(lines.get(i), Integer.toString(value)));
         else
            lines.add(address + " " + value);
         save(lines);
      }
   }

   private static boolean isAddress(String[] field, int address)
   {
      return field.length > 1 && !field[0].equals("pid") && Integer.decode(field[0]) == address;
   }

   private static String[] fields(String line)
   {
      int comment = line.indexOf('#');
      String text = (comment < 0 ? line : line.substring(0, comment)).trim();
      return text.isEmpty() ? new String[0] : text.split("\\s+");
   }

   private static String withValue(String line, String value)
   {
      int comment = line.indexOf('#');
      return fields(line)[0] + " " + value + (comment < 0 ? "" : "  " + line.substring(comment));
   }

   private static File file()
   {
      String path = System.getProperty("hid.device");
      return path == null ? null : new File(path);
   }

   private static List<String> memory() throws IOException
   {
      List<String> lines = load();
      if (lines == null)
         throw new IOException("Device unplugged");
      return lines;
   }

   // Plain file streams, which a cancelled worker's interrupt does not break off half way.
   private static List<String> load() throws IOException
   {
      File file = file();
      if (file == null || !file.exists())
         return null;
      try (FileInputStream in = new FileInputStream(file))
      {
         String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         return new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
      }
   }

   private static void save(List<String> lines) throws IOException
   {
      try (FileOutputStream out = new FileOutputStream(file()))
      {
         out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
      }
   }
}
