/*
 * Holds shared static helpers. It keeps one Random that is created when the class loads, for
 * dice-style values. It reads byte arrays that are preceded by a 4-byte length, and does literal
 * string replacement and splitting. It formats numbers and durations, and has small platform calls
 * to send an SMS or open a URL and exit. After clearRandom, initRandom must run again before
 * randomBelow or randomOffset are used.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import main.GameManager;
import main.GameMidlet;

public final class RandomUtil {
   private static Random random;

   static {
      NHQuyet.regClass(1);
      initRandom();
   }

   public static void initRandom() {
      random = new Random();
   }

   public static int randomBelow(int bound) {
      return random.nextInt(bound);
   }

   public static int randomOffset() {
      // nextInt(14) yields 0..13, so the result lies in -7..6.
      return -7 + random.nextInt(14);
   }

   /**
    * Reads a big-endian int length, then fills an array of that size with one read call. Any
    * exception, including a negative length, is printed and yields null.
    */
   public static byte[] readPrefixedBytes(Packet pc) {
      try {
         byte[] bs = new byte[pc.getInput().readInt()];
         pc.getInput().read(bs);
         return bs;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readPrefixedBytesFromPacket(Packet pc) {
      try {
         byte[] bs = new byte[pc.getInput().readInt()];
         pc.getInput().read(bs);
         return bs;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readPrefixedStream(DataInputStream dataInputStream) {
      try {
         byte[] bs = new byte[dataInputStream.readInt()];
         dataInputStream.read(bs);
         return bs;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Matching is literal, not a regex, and runs left to right on the remaining text. For example,
    * ("a-b-c", "-", "+") gives "a+b+c".
    */
   public static String replaceAll(String text, String target, String replacement) {
      StringBuffer buffer = new StringBuffer();

      for (int index = text.indexOf(target); index != -1; index = text.indexOf(target)) {
         buffer.append(text.substring(0, index) + replacement);
         text = text.substring(index + target.length());
      }

      buffer.append(text);
      return buffer.toString();
   }

   /**
    * Puts a dot before every third digit counted from the right, and keeps a leading minus sign.
    * For "1234", positions 0..2 from the right give "234", and position 3 prepends "1." to give
    * "1.234". Empty input returns "".
    */
   public static String formatWithSeparators(String s) {
      String result = "";
      String sign = "";
      if (s.equals("")) {
         return result;
      } else {
         if (s.charAt(0) == '-') {
            sign = "-";
            s = s.substring(1);
         }

         for (int i = s.length() - 1; i >= 0; --i) {
            if ((s.length() - 1 - i) % 3 == 0 && s.length() - 1 - i > 0) {
               result = s.charAt(i) + "." + result;
            } else {
               result = s.charAt(i) + result;
            }
         }

         return sign + result;
      }
   }

   public static void sendSms(String message, short port) {
      SmsSender.send(message, "sms://" + port, new Command("", GameManager.getInstance(), 88827, null), new Command("",
              GameManager.getInstance(), 88828, null));
   }

   public static void openUrlAndQuit(String s) {
      try {
         GameMidlet.instance.platformRequest(s);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The MIDlet is destroyed even when platformRequest throws.
         GameMidlet.instance.notifyDestroyed();
      }

   }

   /**
    * Carries seconds into minutes, minutes into hours and hours into days. Only the two largest
    * units are shown. 90061 gives 1501 min and 1 s, then 25 h and 1 min, then 1 d and 1 h, which
    * prints "1d1h". 3725 gives "1h2'" and 65 gives "01:05".
    */
   public static String formatDuration(int seconds) {
      int minutes;
      if (seconds >= 60) {
         minutes = seconds / 60;
         seconds %= 60;
      } else {
         minutes = 0;
      }

      int hours;
      if (minutes >= 60) {
         hours = minutes / 60;
         minutes %= 60;
      } else {
         hours = 0;
      }

      int days;
      if (hours >= 24) {
         days = hours / 24;
         hours %= 24;
      } else {
         days = 0;
      }

      String result = "";
      if (days > 0) {
         result = result + days;
         result += "d";
         result = result + hours;
         result += "h";
      } else if (hours > 0) {
         result = result + hours;
         result += "h";
         result = result + minutes;
         result += "'";
      } else {
         if (minutes > 9) {
            result = result + minutes;
         } else {
            result += "0";
            result = result + minutes;
         }

         result += ":";
         if (seconds > 9) {
            result = result + seconds;
         } else {
            result += "0";
            result = result + seconds;
         }
      }

      return result;
   }

   /**
    * Empty pieces are kept, and the trailing rest is always added. So "a,,b" split on "," gives
    * {"a","","b"}, and text without the separator gives a one-element array.
    */
   public static String[] splitString(String text, String separator) {
      MessageList parts = new MessageList();
      int index = text.indexOf(separator);

      String rest;
      for (rest = text; index >= 0; index = rest.indexOf(separator)) {
         parts.addElement(rest.substring(0, index));
         rest = rest.substring(index + separator.length());
      }

      parts.addElement(rest);
      String[] result = new String[parts.size()];
      if (parts.size() > 0) {
         for (int i = 0; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
         }

         return result;
      } else {
         return result;
      }
   }

   public static void clearRandom() {
      random = null;
   }
}
