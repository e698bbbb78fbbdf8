package unnamed;

import java.util.Vector;

/** A plain list (queue of messages, mob lists, packet queue). */
public class MessageList extends Vector {
}
