/*
 * Reads framed packets from the session's input for as long as the session stays connected. Each
 * frame is a type byte and then a length. A type of -32 means the real type follows with a 4-byte
 * length; otherwise a 2-byte length follows. After that comes the body. Once a key is ready,
 * header and body bytes pass through NetworkSession.decode. A -27 packet installs the key, and
 * every other packet goes to the listener. A failure while still connected closes the connection
 * and reports to the listener.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class SocketReader implements Runnable {
   private NetworkSession session;

   SocketReader(NetworkSession session) {
      this.session = session;
   }

   public final void run() {
      try {
         while(this.session.connected) {
            byte type = this.session.input.readByte();
            if (NetworkSession.isKeyReady(this.session)) {
               type = NetworkSession.decode(this.session, type);
            }

            int length;
            // -32 introduces the real packet type followed by a 4-byte length
            if (type == -32) {
               type = this.session.input.readByte();
               if (NetworkSession.isKeyReady(this.session)) {
                  type = NetworkSession.decode(this.session, type);
               }

               // The length is big-endian after decoding. For example, decoded bytes 0,0,1,0 give
               // 256.
               length = (NetworkSession.decode(this.session, this.session.input.readByte()) & 255) << 24 | (NetworkSession.decode(this.session, this.session.input.readByte()) & 255) << 16 | (NetworkSession.decode(this.session, this.session.input.readByte()) & 255) << 8 | NetworkSession.decode(this.session, this.session.input.readByte()) & 255;
            } else if (NetworkSession.isKeyReady(this.session)) {
               byte high = this.session.input.readByte();
               byte low = this.session.input.readByte();
               // Decoded high and low bytes form a big-endian length. For example, 0x01 and 0x2C
               // give 300.
               length = (NetworkSession.decode(this.session, high) & 255) << 8 | NetworkSession.decode(this.session, low) & 255;
            } else {
               length = this.session.input.readUnsignedShort();
            }

            // Only the 4-byte form can be negative, when its top bit is set.
            if (length < 0) {
               throw new IOException("Invalid packet length");
            }

            // The buffer grows with the bytes actually received rather than the announced length
            byte[] data = new byte[Math.min(length, 8192)];
            int offset = 0;
            int read = 0;

            while(read != -1 && offset < length) {
               if (offset == data.length) {
                  // The buffer doubles until it holds more than half of the length, then jumps to
                  // the exact length. For a length of 20000: 8192, then 16384, then 20000.
                  byte[] grown = new byte[data.length > length / 2 ? length : data.length * 2];
                  System.arraycopy(data, 0, grown, 0, offset);
                  data = grown;
               }

               if ((read = this.session.input.read(data, offset, data.length - offset)) > 0) {
                  offset += read;
                  this.session.receivedBytes += offset + 5;
                  int total = this.session.receivedBytes + this.session.sentBytes;
                  // Whole kilobytes, then the remainder divided by 102 as a rough tenth. A total
                  // of 2600 gives 2 and 552/102 = 5, so "2.5Kb".
                  this.session.trafficText = total / 1024 + "." + total % 1024 / 102 + "Kb";
               }
            }

            // When read returns -1 before the body is complete, the loop ends and this
            // EOFException reaches the handler.
            if (offset < length) {
               throw new EOFException();
            }

            // At this point data.length equals length, so exactly the body bytes are decoded.
            if (NetworkSession.isKeyReady(this.session)) {
               for(int i = 0; i < data.length; ++i) {
                  data[i] = NetworkSession.decode(this.session, data[i]);
               }
            }

            this.session.lastActivity = System.currentTimeMillis();
            Packet packet = new Packet(type, data);
            // The key packet is handled here and never reaches the listener.
            if (packet.type == -27) {
               this.readKeyTable(packet);
            } else {
               this.session.listener.onPacket(packet);
            }
         }
      } catch (Exception e) {
         if (this.session.connected) {
            if (this.session.connection != null) {
               this.session.closeConnection();
            }

            if (this.session.listener != null) {
               // A failure within 500 ms of connecting is reported as onError; a later one is
               // reported as onClose.
               if (System.currentTimeMillis() - NetworkSession.getConnectTime(this.session) > 500L) {
                  this.session.listener.onClose();
                  return;
               }

               this.session.listener.onError();
            }
         }
      }

   }

   /**
    * The packet holds a length byte and then that many key bytes. Each byte is then XORed with the
    * already transformed byte before it, a running XOR: [3,5,6] becomes [3,6,0]. After that,
    * keyReady makes all later traffic go through decode.
    */
   private void readKeyTable(Packet packet) throws IOException {
      byte keyLength = packet.getInput().readByte();
      this.session.key = new byte[keyLength];

      for(int i = 0; i < keyLength; ++i) {
         this.session.key[i] = packet.getInput().readByte();
      }

      // Decrypt the key
      for(int i = 0; i < this.session.key.length - 1; ++i) {
         this.session.key[i + 1] = (byte)(this.session.key[i + 1] ^ this.session.key[i]);
      }

      NetworkSession.setKeyReady(this.session, true);
   }
}
