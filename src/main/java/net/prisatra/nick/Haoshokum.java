/*
 * Handles a player's quit event by running a fixed sequence of dynamically linked calls. It gets
 * the player from the event and makes a two-argument call with a NickAPI value and that player. It
 * then checks the player's UUID in maps reached through a plugin, then Haoshokug, then Haoshokuf
 * chain, and removes it. Every outbound call goes through a private helper that, on first use,
 * asks the bootstrap qm to turn a base-32 member id into a ConstantCallSite. The helper stores
 * that call site, or the linkage error, in its own slot of Linkage.cells, and later calls reuse
 * whatever the slot first received.
 */
package net.prisatra.nick;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.prisatra.nick.api.NickAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Haoshokum implements Listener {

	public static int Haoshokua;

	/**
	 * Runs once per quit. Each helper it calls links lazily, so the first quit after startup pays
	 * the linking cost for every slot it reaches.
	 */
	@EventHandler
	public void Haoshokua(PlayerQuitEvent e) {
		Player p = asPlayer(e);
		// The flag selects the branch below: only 0 runs the extra removal, clear and re-check.
		// Any other value skips straight to the final check, which then relies on the first
		// containsKey result alone.
		int flag = (Integer) ae.q(-1954301319);
		unnickPlayer(getNickAPI(getPlugin1()), p);
		// The lookup happens after the two-argument call above, so it sees the map as that call
		// left it.
		boolean nicked = nickMapOf(haoshokufOf1(haoshokugOf1(getPlugin2()))).containsKey(p.getUniqueId());
		// Example: with flag 0 and the UUID present, the UUID is removed from the map reached
		// through nickMapA. nicked is then recomputed from the map reached through nickMapB, and
		// that value decides the last removal.
		if (flag == 0) {
			if (nicked) {
				nickMapA(haoshokufOf2(haoshokugOf2(getPlugin3()))).remove(p.getUniqueId());
			}
			clearPlayer(haoshokufOf3(haoshokugOf3(getPlugin4())), p);
			// nickMapB links a different member id than nickMapOf and nickMapA, so this re-check
			// reads a different map from the first lookup.
			nicked = nickMapB(haoshokufOf4(haoshokugOf4(getPlugin5()))).containsKey(p.getUniqueId());
		}
		if (nicked) {
			nickMapC(haoshokufOf5(haoshokugOf5(getPlugin6()))).remove(p.getUniqueId());
		}
	}

	// Bootstrap: resolves the encoded member id to a constant call site of the requested type.
	private static Object qm(Object lookup, Object memberId, Object type) {
		try {
			// Parses memberId as a base-32 int and passes it to ae.U. The result is unreflected
			// with the caller's lookup, and asType adapts it to the requested type.
			// ConstantCallSite fixes the target permanently, so a helper's slot never needs
			// relinking. A WrongMethodTypeException from asType is not caught here; Linkage.site
			// wraps it.
			return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) memberId, 32))).asType((MethodType) type));
		} catch (final ClassNotFoundException | IllegalAccessException error) {
			throw new BootstrapMethodError(error);
		}
	}

	/**
	 * Shows the pattern every helper below follows. Read the slot, and if it is empty, link and
	 * store through keep. Then fetch the call site, rethrowing any cached error, and call its
	 * target with invokeExact.
	 */
	private static Player asPlayer(Object target) {
		Linkage link = Linkage.cells.get(0);
		if (link == null) {
			try {
				// The name argument is the encoded member id that qm parses. The MethodType
				// becomes the call site's required type, and site checks it against args[2].
				link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1c8nekc", playerType()), null);
			} catch (LinkageError error) {
				// Only LinkageError is cached. Since site rethrows Errors as they are and wraps
				// everything else in BootstrapMethodError, any non-Error failure ends up here too.
				link = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's erased type to match exactly, here (Object)Player.
			// Changing the cast or the argument's static type would throw WrongMethodTypeException
			// at run time.
			return (Player) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Slot 1 holds the MethodHandle for qm itself, which every other helper calls to link its own
	 * slot.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage link = Linkage.cells.get(1);
		if (link == null) {
			try {
				link = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokum.class, "qm", qmType()), null);
			} catch (ReflectiveOperationException error) {
				// Turns a reflective failure into a LinkageError so it can be cached and thrown
				// again on every later attempt.
				link = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				link = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) link.get();
	}

	/**
	 * Must match qm's signature exactly, three Object parameters returning Object, or findStatic
	 * fails with NoSuchMethodException.
	 */
	private static MethodType qmType() {
		final Class<?>[] ps = {Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, ps);
	}

	private static MethodType playerType() {
		final Class<?>[] ps = {Object.class};
		return MethodType.methodType(Player.class, ps);
	}

	private static void unnickPlayer(Object api, Object player) {
		Linkage link = Linkage.cells.get(2);
		if (link == null) {
			try {
				link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "9hvgi6", voidTwoArgsType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(2, null, error);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(api, player);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType voidTwoArgsType() {
		final Class<?>[] ps = {Object.class, Object.class};
		return MethodType.methodType(void.class, ps);
	}

	private static NickAPI getNickAPI(Object target) {
		Linkage link = Linkage.cells.get(3);
		if (link == null) {
			try {
				link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1rotejn", nickApiType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(3, null, error);
			}
		}
		try {
			return (NickAPI) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType nickApiType() {
		final Class<?>[] ps = {Object.class};
		return MethodType.methodType(NickAPI.class, ps);
	}

	/**
	 * getPlugin1 through getPlugin6 all link the same member id but use separate slots (4, 8, 12,
	 * 16, 20 and 24). Each slot resolves independently the first time its helper runs.
	 */
	private static NickPlugin getPlugin1() {
		Linkage link = Linkage.cells.get(4);
		if (link == null) {
			try {
				link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(4, null, error);
			}
		}
		try {
			// A zero-argument exact call. The call site type ()NickPlugin must match this cast.
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType pluginType() {
		final Class<?>[] ps = {};
		return MethodType.methodType(NickPlugin.class, ps);
	}

	/**
	 * nickMapOf and nickMapA share one member id in slots 5 and 9, while nickMapB and nickMapC
	 * share another in slots 17 and 21.
	 */
	private static Map nickMapOf(Object target) {
		Linkage link = Linkage.cells.get(5);
		if (link == null) {
			try {
				link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-k4chb4", mapType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Map) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType mapType() {
		final Class<?>[] ps = {Object.class};
		return MethodType.methodType(Map.class, ps);
	}

	private static Haoshokuf haoshokufOf1(Object target) {
		Linkage link = Linkage.cells.get(6);
		if (link == null) {
			try {
				link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", haoshokufType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(6, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType haoshokufType() {
		final Class<?>[] ps = {Object.class};
		return MethodType.methodType(Haoshokuf.class, ps);
	}

	/**
	 * In the handler these helpers are nested in a fixed order: a plugin goes into haoshokugOf,
	 * its result into haoshokufOf, and that into a map helper. A null anywhere in the chain
	 * reaches the next exact call as its argument.
	 */
	private static Haoshokug haoshokugOf1(Object target) {
		Linkage link = Linkage.cells.get(7);
		if (link == null) {
			try {
				link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", haoshokugType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(7, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType haoshokugType() {
		final Class<?>[] ps = {Object.class};
		return MethodType.methodType(Haoshokug.class, ps);
	}

	private static NickPlugin getPlugin2() {
		Linkage link = Linkage.cells.get(8);
		if (link == null) {
			try {
				link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(8, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Map nickMapA(Object target) {
		Linkage link = Linkage.cells.get(9);
		if (link == null) {
			try {
				link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-k4chb4", mapType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(9, null, error);
			}
		}
		try {
			return (Map) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokuf haoshokufOf2(Object target) {
		Linkage link = Linkage.cells.get(10);
		if (link == null) {
			try {
				link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", haoshokufType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(10, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokug haoshokugOf2(Object target) {
		Linkage link = Linkage.cells.get(11);
		if (link == null) {
			try {
				link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", haoshokugType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(11, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static NickPlugin getPlugin3() {
		Linkage link = Linkage.cells.get(12);
		if (link == null) {
			try {
				link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(12, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static void clearPlayer(Object owner, Object player) {
		Linkage link = Linkage.cells.get(13);
		if (link == null) {
			try {
				link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1iutgi7", voidTwoArgsType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(13, null, error);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(owner, player);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokuf haoshokufOf3(Object target) {
		Linkage link = Linkage.cells.get(14);
		if (link == null) {
			try {
				link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", haoshokufType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(14, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokug haoshokugOf3(Object target) {
		Linkage link = Linkage.cells.get(15);
		if (link == null) {
			try {
				link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", haoshokugType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(15, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static NickPlugin getPlugin4() {
		Linkage link = Linkage.cells.get(16);
		if (link == null) {
			try {
				link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(16, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Map nickMapB(Object target) {
		Linkage link = Linkage.cells.get(17);
		if (link == null) {
			try {
				link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1tlshat", mapType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(17, null, error);
			}
		}
		try {
			return (Map) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokuf haoshokufOf4(Object target) {
		Linkage link = Linkage.cells.get(18);
		if (link == null) {
			try {
				link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", haoshokufType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(18, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokug haoshokugOf4(Object target) {
		Linkage link = Linkage.cells.get(19);
		if (link == null) {
			try {
				link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", haoshokugType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(19, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static NickPlugin getPlugin5() {
		Linkage link = Linkage.cells.get(20);
		if (link == null) {
			try {
				link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(20, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Map nickMapC(Object target) {
		Linkage link = Linkage.cells.get(21);
		if (link == null) {
			try {
				link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1tlshat", mapType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(21, null, error);
			}
		}
		try {
			return (Map) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokuf haoshokufOf5(Object target) {
		Linkage link = Linkage.cells.get(22);
		if (link == null) {
			try {
				link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", haoshokufType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(22, null, error);
			}
		}
		try {
			return (Haoshokuf) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Haoshokug haoshokugOf5(Object target) {
		Linkage link = Linkage.cells.get(23);
		if (link == null) {
			try {
				link = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", haoshokugType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(23, null, error);
			}
		}
		try {
			return (Haoshokug) ((CallSite) link.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static NickPlugin getPlugin6() {
		Linkage link = Linkage.cells.get(24);
		if (link == null) {
			try {
				link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(24, null, error);
			}
		}
		try {
			return (NickPlugin) ((CallSite) link.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	// Caches each lazily linked call site, or the error its linkage failed with.
	private static final class Linkage {
		/**
		 * Holds one slot per call site, indexes 0 to 24. Index 0 is asPlayer, 1 is the bootstrap
		 * handle and 2 to 24 are the remaining helpers, so a new helper needs a new index and a
		 * larger array.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);

		/**
		 * The linked result, a CallSite or the bootstrap MethodHandle. It is null when error is
		 * set.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first writer wins. If two threads both find slot 5 empty and both link,
		 * compareAndSet stores only one Linkage. Both then return cells.get(5), so they share the
		 * same instance and the loser's result is dropped.
		 */
		static Linkage keep(int id, Object value, LinkageError error) {
			cells.compareAndSet(id, null, new Linkage(value, error));
			return cells.get(id);
		}

		/**
		 * A cached error is thrown again on every call, so a slot that failed to link never
		 * retries.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * args is lookup, name, type, in the order the helpers pass them. args[2] is therefore the
		 * requested MethodType.
		 */
		static Object site(MethodHandle handle, Object... args) {
			try {
				final Object out = handle.invokeWithArguments(args);
				if (!(out instanceof CallSite)) throw new ClassCastException();
				// This compares the linked target's type with the requested type, so a bootstrap
				// that returns a call site of another shape fails at link time rather than at
				// invokeExact.
				if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return out;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				// The identity handle for the type in args[2] casts the bootstrap's result to that
				// class, throwing ClassCastException if it does not fit.
				return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
			} catch (final Error error) {
				throw error;
			} catch (final Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// A LinkageError cause is returned unchanged. Otherwise the exception type picks the
			// error class, and IncompatibleClassChangeError is the fallback.
			if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
			LinkageError out = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) out = new IllegalAccessError(error.getMessage());
			if (error instanceof NoSuchMethodException) out = new NoSuchMethodError(error.getMessage());
			if (error instanceof NoSuchFieldException) out = new NoSuchFieldError(error.getMessage());
			// Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError carrying
			// the same message, whose cause is that exception itself.
			out.initCause(error.getCause() == null ? error : error.getCause());
			return out;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}

}
