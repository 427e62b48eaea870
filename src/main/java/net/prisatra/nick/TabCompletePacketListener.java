/*
 * Rewrites the Brigadier Suggestions inside outgoing packets through ProtocolLib, so that a
 * suggestion containing the name of a player keyed by UUID in a plugin map is replaced by text
 * built from that map's value. onPacketSending gates the work on Integer flags kept in ae, on ints
 * read from the plugin, and on the server version compared with strings produced by decrypt; the
 * static initializer fills decrypt's table first. Every server, library and plugin call goes
 * through a private helper. Each helper links its call site once through a bootstrap with the
 * shape of ry and caches it, or its linkage error, in a Linkage cell shared by all threads.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.utility.MinecraftVersion;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Constructed with a plugin, a priority and packet types from the caller; only onPacketSending is
 * overridden, so received packets are left to PacketAdapter.
 */
class TabCompletePacketListener extends PacketAdapter {

	/**
	 * The instance passed as the first constructor argument, set once.
	 */
	final Haoshokut outer;

	// Splits the packed string table into chunks, unmasks them and stores them in ae
	static {
		// Room for two chunks only, so a blob holding a third chunk would throw
		// ArrayIndexOutOfBoundsException at the store below.
		String[] encrypted = new String[2];
		int count = 0;
		// The loop reads this as runs of chars, each run after the first preceded by one char that
		// holds its length.
		String blob = Haoshokun$Haoshokun.X("");
		int blobLength = length(blob);
		// The first chunk has no length prefix, so its length of 9 is fixed here; later lengths
		// come from the blob itself.
		char chunkLength = '\t';
		// Starts at -1 because the loop increments before slicing: the first slice is [0, 9), and
		// on later passes the same increment steps over the length char just read.
		int offset = -1;
		while (true) {
			offset++;
			// substring is given offsets straight from the prefixes, so a prefix promising more
			// chars than remain makes the slice fail.
			char[] chars = (char[]) toCharArray(substring(blob, offset, offset + chunkLength));
			int index = 0;
			// A do-while touches index 0 before testing the length, so every chunk must hold at
			// least one char.
			do {
				int key;
				// The mask cycles every 7 chars by position within the chunk, not within the blob,
				// so each chunk restarts at the case 0 value.
				switch (index % 7) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 17;
					break;
				case 5:
					key = 118;
					break;
				default:
					key = 73;
					break;
				}
				// XOR with the same mask sequence is its own inverse, so applying the loop twice
				// gives back the input.
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			// count doubles as the slot index, so chunk order in the blob is the slot order
			// decrypt later reads.
			encrypted[count++] = intern(new String(chars));
			// Trace for a 14-char blob: 9 chars, a prefix char of value 4, then 4 chars. Chunk one
			// is [0, 9); offset becomes 9 and the length 4 is read there; the top of the loop
			// makes it 10 and chunk two is [10, 14); offset becomes 14, not below 14, so the table
			// is stored.
			if ((offset += chunkLength) < blobLength) {
				// The char at the new offset is the next chunk's length; the increment at the top
				// of the loop then moves past it.
				chunkLength = charAt(blob, offset);
			} else {
				// Publishes the unmasked table, then an empty array of the same length that
				// decrypt fills lazily as its per-slot cache.
				ae.S(823312926, encrypted);
				ae.S(-1492270571, new String[2]);
				break;
			}
		}
	}

	/**
	 * ae must already hold Integer values under both ids read here, because the casts unbox them;
	 * a null or a non-Integer throws before the listener exists.
	 */
	TabCompletePacketListener(Haoshokut outer, Plugin plugin, ListenerPriority priority, PacketType... types) {
		super(plugin, priority, types);
		this.outer = outer;
		// Read once into a local; when the second value is nonzero, this local plus one is written
		// back, so 0 becomes 1.
		int flag = (Integer) ae.q(-456932918);
		// bumps the shared flag when the second switch is set
		if (((Integer) ae.q(-1737770241)).intValue() != 0) {
			flag++;
			ae.S(-456932918, flag);
		}
	}

	/**
	 * Runs for each outgoing packet of the registered types. The flag picks which gates apply;
	 * past them the suggestions are rebuilt and, unless the handler returns early, the rebuilt
	 * packet replaces the event's packet.
	 */
	public void onPacketSending(PacketEvent event) {
		// Read afresh on every packet, so a value written to ae by the constructor takes effect
		// from the next send.
		int flag = (Integer) ae.q(-456932918);
		// Evaluated innermost first: getPlugin1, then getHaoshokug1, getHaoshokuf1 and
		// readEnabled. A result of 0 lets the packet pass unchanged on both branches below.
		int state = readEnabled(getHaoshokuf1(getHaoshokug1(getPlugin1())));
		if (flag == 0) {
			if (state == 0) {
				return;
			}
			// Only on the zero-flag path: readMode is read through a second chain of the same
			// shape, and -1 cancels the packet so it is not sent.
			state = readMode(getHaoshokuf2(getHaoshokug2(getPlugin2())));
			if (state == -1) {
				setCancelled(event, true);
				return;
			}
			// The current version string is compared with decrypt results for slots 1 and 0, since
			// (27704 ^ 0x6c39) & 0xffff is 1 and (27705 ^ 0x6c39) & 0xffff is 0. If neither
			// comparison passes, the packet goes out as it was.
			if (!matchesVersion1(getVersion1(currentVersion1()), decrypt(27704, -8670))
					&& !matchesVersion2(getVersion2(currentVersion2()), decrypt(27705, -5585))) {
				return;
			}
		} else if (state == 0) {
			return;
		}

		// Haoshokus wraps the event's PacketContainer; it is read for the suggestions here and
		// written again at the end.
		Haoshokus wrapper = new Haoshokus(toPacket(event));
		// Only read from; all changes go to result, so entries can be swapped while this list is
		// being iterated.
		List<Suggestion> suggestionList = getList(toSuggestions(wrapper));
		// The list handed to the new Suggestions; entries are removed from it and appended to it
		// during the rewrite pass.
		List<Suggestion> result = new ArrayList<>();
		Iterator<Suggestion> iterator = suggestionList.iterator();
		// Copies every suggestion into result, then resets the iterator to the start for the
		// rewrite pass. With a nonzero flag it copies only the first one and breaks before the
		// reset, leaving the iterator after that entry.
		while (true) {
			if (!iterator.hasNext()) {
				iterator = suggestionList.iterator();
				break;
			}
			result.add(iterator.next());
			if (flag != 0) {
				break;
			}
		}

		// Rewrite pass: each suggestion is tested against every player in the key set of the first
		// map.
		while (iterator.hasNext()) {
			Suggestion suggestion = iterator.next();
			// With a nonzero flag the handler returns here as soon as a second suggestion exists,
			// so nothing is rebuilt; with zero or one suggestion this body never runs and the
			// rebuild below still happens.
			if (flag != 0) {
				return;
			}
			// Keys are cast to UUID, so a key of any other type throws ClassCastException. The
			// chain is re-run for every suggestion rather than once per packet.
			Iterator<?> nicked = getNickMap1(getHaoshokuf3(getHaoshokug3(getPlugin3()))).keySet().iterator();
			while (nicked.hasNext()) {
				// A null from getPlayer skips that key instead of failing the whole packet.
				Player player = getPlayer((UUID) nicked.next());
				if (player == null) {
					continue;
				}
				String text = getText1(suggestion);
				String name = player.getName();
				// A suggestion whose text containsName does not match against the player's name
				// stays in result as copied.
				if (!containsName(text, name)) {
					continue;
				}
				text = getText2(suggestion);
				name = player.getName();
				// The third argument is the second map's value for the player's UUID, cast to
				// CharSequence, so a value of another type throws ClassCastException.
				String replaced = replaceName(text, name,
						(CharSequence) getNickMap2(getHaoshokuf4(getHaoshokug4(getPlugin4()))).get(player.getUniqueId()));
				// remove drops the copied entry by equals. The new Suggestion keeps its range and
				// tooltip but is appended, so a rewritten entry moves to the end: [a, bob, c]
				// becomes [a, c, rewritten bob]. If two listed players match one suggestion, the
				// second remove finds nothing and a second rewrite, also built from the unchanged
				// suggestion text, is appended.
				result.remove(suggestion);
				result.add(new Suggestion(getSuggestionRange(suggestion), replaced, getSuggestionTooltip(suggestion)));
			}
		}

		// Keeps the range of the packet's current Suggestions and carries result in place of the
		// old list.
		Suggestions suggestions = new Suggestions(getRange(getSuggestions(wrapper)), result);
		// The start read from the wrapper is written back unchanged before the suggestions are
		// set.
		setStart(wrapper, getStart(wrapper));
		setSuggestions(wrapper, suggestions);
		// The container is read from the wrapper after setStart and setSuggestions have written
		// it, then set on the event, so ProtocolLib sends it instead.
		setPacket(event, getPacketFrom(wrapper));
	}

	// Decodes the string at the given slot once and caches it in ae
	private static String decrypt(int index, int key) {
		// The index with a fixed XOR, cut to 16 bits. Both tables hold two entries, so only
		// results 0 and 1 stay in range.
		int slot = (index ^ 0x6c39) & 0xffff;
		// A null cache entry means the slot has not been decoded yet; once filled, later calls
		// skip straight to the return.
		if (((String[]) ae.q(-1492270571))[slot] == null) {
			// The source is the unmasked entry the static initializer stored for this slot.
			char[] chars = (char[]) toCharArray2(((String[]) ae.q(823312926))[slot]);
			int mix;
			// The low byte of the still-masked first char selects one of 256 mix values; the cases
			// cover 0 to 254, so the default branch serves 255.
			switch (chars[0] & 0xff) {
			case 0: mix = 215; break;
			case 1: mix = 61; break;
			case 2: mix = 221; break;
			case 3: mix = 83; break;
			case 4: mix = 51; break;
			case 5: mix = 166; break;
			case 6: mix = 109; break;
			case 7: mix = 38; break;
			case 8: mix = 130; break;
			case 9: mix = 138; break;
			case 10: mix = 103; break;
			case 11: mix = 40; break;
			case 12: mix = 6; break;
			case 13: mix = 126; break;
			case 14: mix = 243; break;
			case 15: mix = 171; break;
			case 16: mix = 150; break;
			case 17: mix = 199; break;
			case 18: mix = 190; break;
			case 19: mix = 144; break;
			case 20: mix = 197; break;
			case 21: mix = 17; break;
			case 22: mix = 123; break;
			case 23: mix = 196; break;
			case 24: mix = 137; break;
			case 25: mix = 78; break;
			case 26: mix = 73; break;
			case 27: mix = 227; break;
			case 28: mix = 135; break;
			case 29: mix = 129; break;
			case 30: mix = 97; break;
			case 31: mix = 32; break;
			case 32: mix = 84; break;
			case 33: mix = 193; break;
			case 34: mix = 21; break;
			case 35: mix = 125; break;
			case 36: mix = 183; break;
			case 37: mix = 158; break;
			case 38: mix = 139; break;
			case 39: mix = 4; break;
			case 40: mix = 28; break;
			case 41: mix = 228; break;
			case 42: mix = 59; break;
			case 43: mix = 246; break;
			case 44: mix = 208; break;
			case 45: mix = 47; break;
			case 46: mix = 204; break;
			case 47: mix = 62; break;
			case 48: mix = 147; break;
			case 49: mix = 198; break;
			case 50: mix = 98; break;
			case 51: mix = 179; break;
			case 52: mix = 242; break;
			case 53: mix = 152; break;
			case 54: mix = 153; break;
			case 55: mix = 164; break;
			case 56: mix = 85; break;
			case 57: mix = 19; break;
			case 58: mix = 111; break;
			case 59: mix = 89; break;
			case 60: mix = 102; break;
			case 61: mix = 136; break;
			case 62: mix = 37; break;
			case 63: mix = 56; break;
			case 64: mix = 226; break;
			case 65: mix = 74; break;
			case 66: mix = 53; break;
			case 67: mix = 95; break;
			case 68: mix = 187; break;
			case 69: mix = 52; break;
			case 70: mix = 120; break;
			case 71: mix = 254; break;
			case 72: mix = 39; break;
			case 73: mix = 29; break;
			case 74: mix = 230; break;
			case 75: mix = 8; break;
			case 76: mix = 68; break;
			case 77: mix = 134; break;
			case 78: mix = 1; break;
			case 79: mix = 91; break;
			case 80: mix = 128; break;
			case 81: mix = 63; break;
			case 82: mix = 114; break;
			case 83: mix = 182; break;
			case 84: mix = 77; break;
			case 85: mix = 206; break;
			case 86: mix = 218; break;
			case 87: mix = 210; break;
			case 88: mix = 142; break;
			case 89: mix = 105; break;
			case 90: mix = 143; break;
			case 91: mix = 88; break;
			case 92: mix = 163; break;
			case 93: mix = 222; break;
			case 94: mix = 108; break;
			case 95: mix = 220; break;
			case 96: mix = 99; break;
			case 97: mix = 140; break;
			case 98: mix = 69; break;
			case 99: mix = 5; break;
			case 100: mix = 214; break;
			case 101: mix = 169; break;
			case 102: mix = 237; break;
			case 103: mix = 224; break;
			case 104: mix = 194; break;
			case 105: mix = 23; break;
			case 106: mix = 209; break;
			case 107: mix = 207; break;
			case 108: mix = 232; break;
			case 109: mix = 149; break;
			case 110: mix = 0; break;
			case 111: mix = 86; break;
			case 112: mix = 113; break;
			case 113: mix = 94; break;
			case 114: mix = 122; break;
			case 115: mix = 87; break;
			case 116: mix = 121; break;
			case 117: mix = 165; break;
			case 118: mix = 16; break;
			case 119: mix = 202; break;
			case 120: mix = 7; break;
			case 121: mix = 219; break;
			case 122: mix = 11; break;
			case 123: mix = 75; break;
			case 124: mix = 70; break;
			case 125: mix = 156; break;
			case 126: mix = 181; break;
			case 127: mix = 201; break;
			case 128: mix = 34; break;
			case 129: mix = 180; break;
			case 130: mix = 235; break;
			case 131: mix = 251; break;
			case 132: mix = 176; break;
			case 133: mix = 9; break;
			case 134: mix = 189; break;
			case 135: mix = 24; break;
			case 136: mix = 90; break;
			case 137: mix = 248; break;
			case 138: mix = 185; break;
			case 139: mix = 186; break;
			case 140: mix = 35; break;
			case 141: mix = 71; break;
			case 142: mix = 151; break;
			case 143: mix = 60; break;
			case 144: mix = 148; break;
			case 145: mix = 112; break;
			case 146: mix = 92; break;
			case 147: mix = 141; break;
			case 148: mix = 57; break;
			case 149: mix = 96; break;
			case 150: mix = 66; break;
			case 151: mix = 67; break;
			case 152: mix = 133; break;
			case 153: mix = 234; break;
			case 154: mix = 76; break;
			case 155: mix = 80; break;
			case 156: mix = 132; break;
			case 157: mix = 14; break;
			case 158: mix = 247; break;
			case 159: mix = 174; break;
			case 160: mix = 110; break;
			case 161: mix = 18; break;
			case 162: mix = 13; break;
			case 163: mix = 233; break;
			case 164: mix = 191; break;
			case 165: mix = 203; break;
			case 166: mix = 155; break;
			case 167: mix = 249; break;
			case 168: mix = 160; break;
			case 169: mix = 115; break;
			case 170: mix = 20; break;
			case 171: mix = 177; break;
			case 172: mix = 173; break;
			case 173: mix = 225; break;
			case 174: mix = 213; break;
			case 175: mix = 15; break;
			case 176: mix = 168; break;
			case 177: mix = 10; break;
			case 178: mix = 245; break;
			case 179: mix = 2; break;
			case 180: mix = 217; break;
			case 181: mix = 117; break;
			case 182: mix = 65; break;
			case 183: mix = 55; break;
			case 184: mix = 240; break;
			case 185: mix = 250; break;
			case 186: mix = 167; break;
			case 187: mix = 116; break;
			case 188: mix = 205; break;
			case 189: mix = 48; break;
			case 190: mix = 172; break;
			case 191: mix = 30; break;
			case 192: mix = 107; break;
			case 193: mix = 241; break;
			case 194: mix = 170; break;
			case 195: mix = 184; break;
			case 196: mix = 157; break;
			case 197: mix = 104; break;
			case 198: mix = 100; break;
			case 199: mix = 50; break;
			case 200: mix = 42; break;
			case 201: mix = 252; break;
			case 202: mix = 212; break;
			case 203: mix = 239; break;
			case 204: mix = 3; break;
			case 205: mix = 43; break;
			case 206: mix = 82; break;
			case 207: mix = 12; break;
			case 208: mix = 26; break;
			case 209: mix = 162; break;
			case 210: mix = 188; break;
			case 211: mix = 195; break;
			case 212: mix = 33; break;
			case 213: mix = 238; break;
			case 214: mix = 200; break;
			case 215: mix = 31; break;
			case 216: mix = 25; break;
			case 217: mix = 45; break;
			case 218: mix = 64; break;
			case 219: mix = 46; break;
			case 220: mix = 229; break;
			case 221: mix = 253; break;
			case 222: mix = 127; break;
			case 223: mix = 216; break;
			case 224: mix = 41; break;
			case 225: mix = 27; break;
			case 226: mix = 36; break;
			case 227: mix = 223; break;
			case 228: mix = 236; break;
			case 229: mix = 231; break;
			case 230: mix = 54; break;
			case 231: mix = 93; break;
			case 232: mix = 106; break;
			case 233: mix = 255; break;
			case 234: mix = 146; break;
			case 235: mix = 101; break;
			case 236: mix = 145; break;
			case 237: mix = 119; break;
			case 238: mix = 131; break;
			case 239: mix = 175; break;
			case 240: mix = 72; break;
			case 241: mix = 58; break;
			case 242: mix = 154; break;
			case 243: mix = 211; break;
			case 244: mix = 244; break;
			case 245: mix = 49; break;
			case 246: mix = 118; break;
			case 247: mix = 161; break;
			case 248: mix = 22; break;
			case 249: mix = 81; break;
			case 250: mix = 44; break;
			case 251: mix = 159; break;
			case 252: mix = 124; break;
			case 253: mix = 79; break;
			case 254: mix = 178; break;
			default: mix = 192; break;
			}
			// The even-position key is the low byte of key minus mix, wrapped back into 0..255.
			// With a low byte of 34 and a mix of 50: 34 - 50 = -16, plus 256 gives 240.
			int evenKey = (key & 0xff) - mix;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// (key & 0xffff) >>> 8 takes bits 8 to 15, so key 0x1234 gives 0x12 = 18 before mix is
			// taken off and the result wrapped like the even key.
			int oddKey = ((key & 0xffff) >>> 8) - mix;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions each carry their own key, and the first char is decoded at i
			// = 0 like the rest. After each char its key is rotated right by 3 within a byte and
			// XORed with the char just decoded, so each output depends on earlier ones of the same
			// parity. Rotating 1 gives (1 >>> 3) | (1 << 5) = 32 before that XOR.
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				if (i % 2 == 0) {
					chars[i] = (char) (c ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (c ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			((String[]) ae.q(-1492270571))[slot] = intern2(new String(chars));
		}
		// Read back from ae, so an entry that was already cached and one just written are returned
		// the same way.
		return ((String[]) ae.q(-1492270571))[slot];
	}

	// Bootstrap for the call sites below: the name encodes a method id resolved through ae
	private static Object ry(Object lookup, Object name, Object type) {
		// name must be a base-32 integer string; otherwise Integer.valueOf throws
		// NumberFormatException, which is not among the exceptions caught here.
		try {
			// keeps the ClassNotFoundException clause valid for the compiler
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// ae.U gives the Method for the parsed id, unreflect turns it into a handle, asType
			// adapts it to the requested type, and the ConstantCallSite fixes that target
			// permanently. asType throws WrongMethodTypeException if no adaptation exists.
			return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) name, 32)))
					.asType((MethodType) type));
		} catch (ClassNotFoundException | IllegalAccessException e) {
			// Access and class failures become BootstrapMethodError, a LinkageError, which the
			// helpers can cache.
			throw new BootstrapMethodError(e);
		}
	}

	/**
	 * Every helper below has this shape: read its own Linkage cell, link on first use, then invoke
	 * the call site's target with invokeExact. This one uses cell 0 and type (Object)int, and
	 * gives the static initializer the blob length.
	 */
	private static int length(Object value) {
		// A null cell means no thread has linked this call yet.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// site runs the bootstrap with this class's lookup, a name and the expected type;
				// keep publishes the result, and if another thread got there first, keep returns
				// that thread's entry.
				linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intResultType()), null);
			} catch (LinkageError error) {
				// A linkage failure is cached as well, so every later call rethrows the same error
				// instead of retrying the bootstrap.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's static type to equal the target type exactly; the int
			// cast and single Object argument give (Object)int, the type site already checked
			// against the linked target.
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			// pass rethrows whatever the target threw, checked or not, without wrapping; the throw
			// keyword only lets the compiler see that the method ends here.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Supplies the bootstrap handle every helper uses, itself cached in cell 1: a static method of
	 * this class with type (Object, Object, Object)Object, the same shape as ry.
	 */
	private static MethodHandle bootstrap() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabCompletePacketListener.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// failure turns a reflective exception into the matching LinkageError, so the cell
				// only ever holds a handle or a LinkageError.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		// Throws the cached error if the lookup failed, for this caller and every later one.
		return (MethodHandle) linked.get();
	}

	/**
	 * (Object, Object, Object)Object, the type findStatic matches against.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * (Object)int, shared by length, readEnabled, readMode and getStart.
	 */
	private static MethodType intResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Integer.TYPE, parameters);
	}

	/**
	 * Cell 2, type (Object)Object; the static initializer casts the result to char[].
	 */
	private static Object toCharArray(Object value) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Object, shared by toCharArray and toCharArray2.
	 */
	private static MethodType objectResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Cell 3, type (Object, int, int)String; slices the blob between offsets in the static
	 * initializer.
	 */
	private static String substring(Object value, int start, int end) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", substringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, start, end);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The two ints are primitive, matching the int arguments substring passes to invokeExact
	 * rather than Integer.
	 */
	private static MethodType substringType() {
		Class<?>[] parameters = new Class[3];
		parameters[0] = Object.class;
		parameters[1] = Integer.TYPE;
		parameters[2] = Integer.TYPE;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 4, type (Object)String; its result is what the static initializer stores in the table.
	 */
	private static String intern(Object value) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)String, shared by intern, intern2, getVersion1, getVersion2, getText1 and getText2.
	 */
	private static MethodType stringResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 5, type (Object, int)char; reads each later chunk length from the blob.
	 */
	private static char charAt(Object value, int index) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", charAtType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (char) ((CallSite) linked.get()).getTarget().invokeExact(value, index);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The primitive char result matches the (char) cast in charAt.
	 */
	private static MethodType charAtType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Object.class;
		parameters[1] = Integer.TYPE;
		return MethodType.methodType(Character.TYPE, parameters);
	}

	/**
	 * Cell 6, type (Object)int; onPacketSending returns early when this yields 0.
	 */
	private static int readEnabled(Object value) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 7, type (Object)Haoshokuf; third step of the chain that ends in readEnabled.
	 */
	private static Haoshokuf getHaoshokuf1(Object value) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokufResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Haoshokuf, shared by the four getHaoshokuf helpers.
	 */
	private static MethodType haoshokufResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Haoshokuf.class, parameters);
	}

	/**
	 * Cell 8, type (Object)Haoshokug; takes the NickPlugin from getPlugin1.
	 */
	private static Haoshokug getHaoshokug1(Object value) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokugResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Haoshokug, shared by the four getHaoshokug helpers.
	 */
	private static MethodType haoshokugResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Haoshokug.class, parameters);
	}

	/**
	 * Cell 9, type ()NickPlugin; with no arguments, the linked Method must take neither receiver
	 * nor parameters, or asType in the bootstrap fails.
	 */
	private static NickPlugin getPlugin1() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pluginResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * ()NickPlugin, shared by getPlugin1 to getPlugin4.
	 */
	private static MethodType pluginResultType() {
		Class<?>[] parameters = new Class[0];
		return MethodType.methodType(NickPlugin.class, parameters);
	}

	/**
	 * Cell 10, type (Object)int; a result of -1 makes onPacketSending cancel the packet.
	 */
	private static int readMode(Object value) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 11, same type as cell 7; third step of the chain that ends in readMode.
	 */
	private static Haoshokuf getHaoshokuf2(Object value) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokufResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 12, same type as cell 8; fed by getPlugin2.
	 */
	private static Haoshokug getHaoshokug2(Object value) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokugResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 13. Each chain links its own cells, so the four getPlugin helpers are linked separately
	 * even though their types match.
	 */
	private static NickPlugin getPlugin2() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pluginResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 14, type (Object, boolean)void; onPacketSending passes true to drop the packet.
	 */
	private static void setCancelled(Object event, boolean state) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrap(), MethodHandles.lookup(), "", setCancelledType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(event, state);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Void.TYPE gives a void target, so invokeExact is used as a statement with no cast.
	 */
	private static MethodType setCancelledType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Object.class;
		parameters[1] = Boolean.TYPE;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Cell 15, type (Object, Object)boolean; the first of two version tests, either of which lets
	 * the rewrite go ahead.
	 */
	private static boolean matchesVersion1(Object version, Object expected) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrap(), MethodHandles.lookup(), "", predicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(version, expected);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object, Object)boolean, shared by matchesVersion1, matchesVersion2 and containsName.
	 */
	private static MethodType predicateType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(Boolean.TYPE, parameters);
	}

	/**
	 * Cell 16; turns the MinecraftVersion from currentVersion1 into the String compared by
	 * matchesVersion1.
	 */
	private static String getVersion1(Object version) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(version);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 17, type ()MinecraftVersion; invoked on every packet that reaches the version gate, not
	 * cached here.
	 */
	private static MinecraftVersion currentVersion1() {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrap(), MethodHandles.lookup(), "", versionResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (MinecraftVersion) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * ()MinecraftVersion, shared by currentVersion1 and currentVersion2.
	 */
	private static MethodType versionResultType() {
		Class<?>[] parameters = new Class[0];
		return MethodType.methodType(MinecraftVersion.class, parameters);
	}

	/**
	 * Cell 18. Because && stops at the first false operand, this test and its arguments run only
	 * when matchesVersion1 returned false.
	 */
	private static boolean matchesVersion2(Object version, Object expected) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrap(), MethodHandles.lookup(), "", predicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(version, expected);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 19, type (Object)String, the same shape as cell 16.
	 */
	private static String getVersion2(Object version) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(version);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 20, the same shape as cell 17.
	 */
	private static MinecraftVersion currentVersion2() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrap(), MethodHandles.lookup(), "", versionResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (MinecraftVersion) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 21, type (Object)PacketContainer; gives the wrapper its packet before any suggestion is
	 * read.
	 */
	private static PacketContainer toPacket(Object event) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrap(), MethodHandles.lookup(), "", packetResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(event);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)PacketContainer, shared by toPacket and getPacketFrom.
	 */
	private static MethodType packetResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(PacketContainer.class, parameters);
	}

	/**
	 * Cell 22, type (Object)List, raw; the handler takes it as List<Suggestion> without a check.
	 */
	private static List getList(Object suggestions) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrap(), MethodHandles.lookup(), "", listResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact(suggestions);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)List, used only by getList.
	 */
	private static MethodType listResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(List.class, parameters);
	}

	/**
	 * Cell 23, type (Object)Suggestions; reads the Suggestions the wrapper holds, for getList.
	 */
	private static Suggestions toSuggestions(Object wrapper) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrap(), MethodHandles.lookup(), "", suggestionsResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (Suggestions) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Suggestions, shared by toSuggestions and getSuggestions.
	 */
	private static MethodType suggestionsResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Suggestions.class, parameters);
	}

	/**
	 * Cell 24, type (Object)Map, raw; its key set drives the inner loop of the rewrite pass.
	 */
	private static Map getNickMap1(Object value) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrap(), MethodHandles.lookup(), "", mapResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (Map) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Map, shared by getNickMap1 and getNickMap2.
	 */
	private static MethodType mapResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Map.class, parameters);
	}

	/**
	 * Cell 25; third step of the chain that yields the first map.
	 */
	private static Haoshokuf getHaoshokuf3(Object value) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokufResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 26; second step of that chain.
	 */
	private static Haoshokug getHaoshokug3(Object value) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokugResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 27; start of the chain for getNickMap1.
	 */
	private static NickPlugin getPlugin3() {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pluginResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 28, type (Object)Player; its argument is the UUID key cast in the handler, and a null
	 * result makes the handler skip that key.
	 */
	private static Player getPlayer(Object uuid) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrap(), MethodHandles.lookup(), "", playerResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Player) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Player, used only by getPlayer.
	 */
	private static MethodType playerResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Player.class, parameters);
	}

	/**
	 * Cell 29, type (Object)String; the suggestion text that containsName tests.
	 */
	private static String getText1(Object suggestion) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(suggestion);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 30; receives the suggestion text and the player's name, in that order.
	 */
	private static boolean containsName(Object text, Object subString) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrap(), MethodHandles.lookup(), "", predicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, subString);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 31; linked apart from cell 29 though of the same type, and read again after a match to
	 * feed replaceName.
	 */
	private static String getText2(Object suggestion) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(suggestion);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 32, type (Object, Object, Object)String; takes the text, the real name and the map
	 * value, and its result becomes the new suggestion text.
	 */
	private static String replaceName(Object text, Object name, Object replacement) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrap(), MethodHandles.lookup(), "", replaceType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, name, replacement);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object, Object, Object)String, used only by replaceName.
	 */
	private static MethodType replaceType() {
		Class<?>[] parameters = new Class[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 33; the map whose value for the player's UUID goes to replaceName, fetched anew for
	 * each match.
	 */
	private static Map getNickMap2(Object value) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrap(), MethodHandles.lookup(), "", mapResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (Map) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 34; third step of the chain for getNickMap2.
	 */
	private static Haoshokuf getHaoshokuf4(Object value) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokufResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 35; second step of that chain.
	 */
	private static Haoshokug getHaoshokug4(Object value) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrap(), MethodHandles.lookup(), "", haoshokugResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 36; start of that chain.
	 */
	private static NickPlugin getPlugin4() {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pluginResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 37, type (Object)StringRange; the range copied onto the rewritten Suggestion so it
	 * covers the same span.
	 */
	private static StringRange getSuggestionRange(Object suggestion) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrap(), MethodHandles.lookup(), "", rangeResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (StringRange) ((CallSite) linked.get()).getTarget().invokeExact(suggestion);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)StringRange, shared by getSuggestionRange and getRange.
	 */
	private static MethodType rangeResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(StringRange.class, parameters);
	}

	/**
	 * Cell 38, type (Object)Message; the tooltip passed unchanged to the rewritten Suggestion.
	 */
	private static Message getSuggestionTooltip(Object suggestion) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrap(), MethodHandles.lookup(), "", messageResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			return (Message) ((CallSite) linked.get()).getTarget().invokeExact(suggestion);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object)Message, used only by getSuggestionTooltip.
	 */
	private static MethodType messageResultType() {
		Class<?>[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Message.class, parameters);
	}

	/**
	 * Cell 39; gives the new Suggestions the range of the packet's existing one.
	 */
	private static StringRange getRange(Object suggestions) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrap(), MethodHandles.lookup(), "", rangeResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			return (StringRange) ((CallSite) linked.get()).getTarget().invokeExact(suggestions);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 40; reads the wrapper's Suggestions again after the rewrite pass, and only for its
	 * range.
	 */
	private static Suggestions getSuggestions(Object wrapper) {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrap(), MethodHandles.lookup(), "", suggestionsResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			return (Suggestions) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 41, type (Object, int)void; writes back the value getStart read.
	 */
	private static void setStart(Object wrapper, int start) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(wrapper, start);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object, int)void, used only by setStart.
	 */
	private static MethodType intSetterType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Object.class;
		parameters[1] = Integer.TYPE;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Cell 42, type (Object)int; evaluated as setStart's argument, before setStart runs.
	 */
	private static int getStart(Object wrapper) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 43, type (Object, Object)void; stores the new Suggestions in the wrapper.
	 */
	private static void setSuggestions(Object wrapper, Object suggestions) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(wrapper, suggestions);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * (Object, Object)void, shared by setSuggestions and setPacket.
	 */
	private static MethodType objectSetterType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Cell 44; sets the wrapper's packet on the event, the last step of the handler.
	 */
	private static void setPacket(Object event, Object packet) {
		Linkage linked = Linkage.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(event, packet);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 45; called only after setStart and setSuggestions have written to the wrapper.
	 */
	private static PacketContainer getPacketFrom(Object wrapper) {
		Linkage linked = Linkage.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(bootstrap(), MethodHandles.lookup(), "", packetResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}
		try {
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 46; decrypt's counterpart of toCharArray, linked separately.
	 */
	private static Object toCharArray2(Object value) {
		Linkage linked = Linkage.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 47, the last of the 48 cells; decrypt's counterpart of intern.
	 */
	private static String intern2(Object value) {
		Linkage linked = Linkage.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringResultType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// One lazily linked call site (or its linkage error) per cell
	private static final class Linkage {
		/**
		 * 48 cells, indexed 0 to 47 by the helpers; the atomic array lets the first published
		 * entry win and be visible to every thread.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
		/**
		 * The linked result, a CallSite or a MethodHandle depending on the cell, or null when
		 * linking failed.
		 */
		final Object value;
		/**
		 * Set in place of value when linking failed; get rethrows it.
		 */
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null stores only the first entry for a cell. A losing thread's entry
		 * is dropped and the winner's returned, so every caller shares one call site.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Callers cast the result to CallSite or MethodHandle, matching what keep stored for that
		 * cell.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * arguments are (lookup, name, type), so arguments[2] is the expected MethodType. The
		 * result must be a CallSite whose target already has exactly that type. ClassCastException
		 * and WrongMethodTypeException raised here are caught below and wrapped.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
		 * parameters; its result goes through an identity handle for the class in arguments[2],
		 * and failures are reported as in site.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it
		 * is, otherwise the error type follows the exception type, with
		 * IncompatibleClassChangeError as the fallback.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
				// Later checks overwrite earlier ones, but these three exception types are
				// separate subclasses, so at most one applies; a NoSuchMethodException, for
				// example, yields NoSuchMethodError.
				LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
				if (thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				// The cause kept is the exception's own cause if it has one, else the exception
				// itself, so the reflective detail stays in the chain.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		/**
		 * T is erased, so the cast is unchecked and any Throwable, checked ones included, is
		 * rethrown without a throws clause on the callers; the method never returns normally.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
