package stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Reputation tasks of the day (world file "dvtask", handed out by the NPC menu action "dv"): take shows the
 * current task's dialog (or the no-more-tasks text once the day's list is used up), kills and arena wins
 * count as the task says and send the progress text, hand-in closes a finished task, cancel drops it.
 */
public class DvRules {

	static class State {
		int next;              // index of the next task of the day
		World.DvTask task;     // the task taken, or null
		int progress;
	}

	static final Map<World.Char, State> states = new HashMap<World.Char, State>();

	static State of(World.Char ch) {
		State st = states.get(ch);
		if (st == null) { st = new State(); states.put(ch, st); }
		return st;
	}

	/** Menu action "dv take|handin|cancel TEXT". */
	static void menu(GameServer s, Conn c, String[] a) {
		World.Char ch = c.ch;
		State st = of(ch);
		String what = a.length > 0 ? a[0] : "";
		String text = a.length > 1 ? a[1] : "";
		if (what.equals("take")) {
			if (st.task == null && st.next < s.world.dvTasks.size()) {
				st.task = s.world.dvTasks.get(st.next);
				st.progress = 0;
				s.log("dv take " + ch.name + " " + st.next);
			}
			if (st.task == null) {
				s.log("dv none left " + ch.name);
				c.send(Out.text(1, text));
				return;
			}
			String d = st.task.dialog.replace("\\n", "\n").replace("{n}", String.valueOf(st.progress));
			c.send(new Msg(Out.TASK_DIALOG).utf(d));
		} else if (what.equals("handin")) {
			if (st.task == null || st.progress < st.task.count) {
				s.log("dv handin refused " + ch.name);
				c.send(Out.text(1, "Chưa xong nhiệm vụ"));
				return;
			}
			s.log("dv handin " + ch.name + " " + st.next);
			st.task = null;
			st.next++;
			c.send(Out.text(1, text));
		} else if (what.equals("cancel")) {
			if (st.task == null) return;
			s.log("dv cancel " + ch.name + " " + st.next);
			st.task = null;
			st.next++;
			c.send(Out.text(1, text));
		}
	}

	/** One more task today (the reputation item): the last task of the list may be taken again. */
	static void extraTask(World.Char ch) {
		State st = of(ch);
		if (st.next > 0) st.next--;
	}

	/** Something that may count for the task: "mob:TIER", "pk" or "arena". */
	static void count(GameServer s, World.Char ch, String what) {
		State st = states.get(ch);
		if (st == null || st.task == null || st.progress >= st.task.count || !st.task.on.equals(what) || ch.conn == null) return;
		st.progress++;
		s.log("dv progress " + ch.name + " " + st.progress + "/" + st.task.count);
		ch.conn.send(Out.text(0, st.task.progress + " " + st.progress + "/" + st.task.count));
		if (st.progress >= st.task.count) ch.conn.send(Out.text(1, st.task.done));
	}
}
