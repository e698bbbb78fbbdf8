package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One outgoing message: a type byte and the body written through a DataOutputStream (as the client's Packet). */
public class Msg {
	public final int type;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	public final DataOutputStream out = new DataOutputStream(buf);

	public Msg(int type) { this.type = type; }

	public Msg b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Msg bool(boolean v) { try { out.writeBoolean(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Msg s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Msg i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Msg l(long v) { try { out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Msg utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }

	public byte[] bytes() { return buf.toByteArray(); }
}
